/*
 * Plain serializable holder for seven values about one bus: stop number, a time string,
 * coordinates, a stop distance, an arrival value and a plan time. All fields are boxed, so any
 * value not yet set reads as null.
 */
package cn.com.jalbevan.model;

import java.io.Serializable;

public class CurBusEntity implements Serializable {
	private Integer stopNum;
	private String timeDis;
	private Double lng;
	private Double lat;
	private Integer stopDis;
	private Integer arrived;

	/**
	 * A String here, unlike the Integer planTime in the city entities, so it is carried as text
	 * and never parsed in this class.
	 */
	private String planTime;

	public Integer getStopNum() {
		return stopNum;
	}

	public void setStopNum(Integer stopNum) {
		this.stopNum = stopNum;
	}

	public String getTimeDis() {
		return timeDis;
	}

	public void setTimeDis(String timeDis) {
		this.timeDis = timeDis;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Integer getStopDis() {
		return stopDis;
	}

	public void setStopDis(Integer stopDis) {
		this.stopDis = stopDis;
	}

	public Integer getArrived() {
		return arrived;
	}

	public void setArrived(Integer arrived) {
		this.arrived = arrived;
	}

	public String getPlanTime() {
		return planTime;
	}

	public void setPlanTime(String planTime) {
		this.planTime = planTime;
	}

	@Override
	public String toString() {
		return "CurBusEntity [stopNum=" + stopNum + ", timeDis=" + timeDis
				+ ", lng=" + lng + ", lat=" + lat + ", stopDis=" + stopDis
				+ ", arrived=" + arrived + ",planTime=" + planTime + "]";
	}
}
