/*
 * Serializable holder for a single boxed evaluation number, which is null until set.
 */
package cn.com.jalbevan.driver.model;

import java.io.Serializable;

public class NetOrderUserRateEntity implements Serializable {

	private static final long serialVersionUID = 7128885603102352472L;
	/* 司机服务评分ID */
	private Integer userEvalno;

	public Integer getUserEvalno() {
		return userEvalno;
	}

	public void setUserEvalno(Integer userEvalno) {
		this.userEvalno = userEvalno;
	}

}
