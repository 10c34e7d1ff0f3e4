/*
 * Describes one bus's live state on a line: its stop count and position, an arrival band, a
 * validity flag, a time string and a location. It has no persistence annotations. Its public
 * fields and accessors share the same state.
 */
package cn.com.jalbevan.model;

import java.io.Serializable;

public class BusEntity implements Serializable{

	/**
	 * Kept as a String, unlike the Integer ids of the ORMLite entities in this package.
	 */
	public String id;//与后台关联id
	public Integer busStopSerial;//来往总站数
	public Integer curBusStop;//本站点
	public Integer nextBusStop;//下一站点
	public Integer arrived;//5站以内：1,6站以内：2,10站以内：3,10站以外：4
	public Integer flag;//有效标志
	public String busTime;
	/**
	 * lat and lng are boxed Doubles, so an unknown position is null, not zero.
	 */
	public Double lat;//纬度
	public Double lng;//经度
	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getBusStopSerial() {
		return busStopSerial;
	}

	public void setBusStopSerial(Integer busStopSerial) {
		this.busStopSerial = busStopSerial;
	}

	public Integer getCurBusStop() {
		return curBusStop;
	}

	public void setCurBusStop(Integer curBusStop) {
		this.curBusStop = curBusStop;
	}

	public Integer getNextBusStop() {
		return nextBusStop;
	}

	public void setNextBusStop(Integer nextBusStop) {
		this.nextBusStop = nextBusStop;
	}

	public Integer getArrived() {
		return arrived;
	}

	public void setArrived(Integer arrived) {
		this.arrived = arrived;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public String getBusTime() {
		return busTime;
	}

	public void setBusTime(String busTime) {
		this.busTime = busTime;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	/**
	 * Prints every field in declaration order, with null shown for unset values.
	 */
	@Override
	public String toString() {
		return "BusEntity [id=" + id + ", busStopSerial=" + busStopSerial
				+ ", curBusStop=" + curBusStop + ", nextBusStop=" + nextBusStop
				+ ", arrived=" + arrived + ", flag=" + flag + ", busTime="
				+ busTime + ", lat=" + lat + ", lng=" + lng + "]";
	}

}
