/*
 * Current status of an order together with the vehicle's number, position and heading, whether the
 * passenger has evaluated, the run mode and the pay state. It is a plain Serializable holder with
 * no ORMLite mapping, and every field reads as null until set.
 */
package cn.com.jalbevan.driver.model;

import java.io.Serializable;

/**
 * 获取订单状态接口类
 */
public class NetOrderGetStateEntity implements Serializable {

	private static final long serialVersionUID = 1114033205109144757L;
    
	/** 订单状态 **/
	private Integer orderState;
	/** 车辆编号 **/
	private Integer busNo;
	/** 车辆当前纬度 **/
	private String lat;
	/** 车辆当前经度 **/
	private String lng;
	/** 车辆当前角度 **/
	private String angle;
	/** 乘客是否已评价 **/
	private Integer isUserEval;
	/** 用车类型（1即时用车，2预约用车）**/
	private Integer runMode;
	/** 请示乘客是否支付 1已支付，其他未支付  **/
	private Integer userPayState;
	

	public Integer getOrderState() {
		return orderState;
	}

	public void setOrderState(Integer orderState) {
		this.orderState = orderState;
	}

	public Integer getBusNo() {
		return busNo;
	}

	public void setBusNo(Integer busNo) {
		this.busNo = busNo;
	}

	/**
	 * Latitude, longitude and angle are strings that must be parsed before use on a map. Any of
	 * them may be null.
	 */
	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getAngle() {
		return angle;
	}

	public void setAngle(String angle) {
		this.angle = angle;
	}

	public Integer getIsUserEval() {
		return isUserEval;
	}

	public void setIsUserEval(Integer isUserEval) {
		this.isUserEval = isUserEval;
	}

	public Integer getRunMode() {
		return runMode;
	}

	public void setRunMode(Integer runMode) {
		this.runMode = runMode;
	}

	/**
	 * Compare this value with Integer.valueOf(1) using equals, so a null value counts as unpaid
	 * instead of throwing on unboxing.
	 */
	public Integer getUserPayState() {
		return userPayState;
	}

	public void setUserPayState(Integer userPayState) {
		this.userPayState = userPayState;
	}

}
