/*
 * Carries one bus line that passes a stop, together with its bus's live position, next stop and
 * remaining time. The class has no DatabaseField annotations, so it is not mapped to a table.
 * Three fields have two accessor pairs each: getLineNo/setLineNo and getNo/setNo both use no,
 * getUoDown/setUoDown and getUpDown/setUpDown both use upDown, and getLineName/setLineName and
 * getName/setName both use name. A write through either name is therefore seen by both getters.
 */
package cn.com.jalbevan.model;

import java.io.Serializable;

public class AroundLineEntity implements Serializable {

	public Integer no;//线路号
	public Integer upDown;//上行下行
	public String name;//线路名称，如："129路"
	public String fromBusStop;//起点站点的名称
	public String toBusStop;//终点站的名称
	
	
	
	
	public Integer stopNo;//站点号，如："10001"
	public Integer stopSerial;//站点序列号
	public Integer stopNum;//这辆公交车的行驶的站点数量
	public Integer timeDis;//剩余时间，单位：分钟
	
	/**
	 * The coordinates are boxed Doubles, so a position that was never set is null rather than 0.0;
	 * a caller that unboxes it must check for null first.
	 */
	public Double busLat;//公交车的纬度
	public Double busLng;//公交车的经度
	public Integer nextBusStopNo;//公交车的下一个站点号
	public String nextBusStop;//公交车的下一站点的名称
	
	public Double stopLat;//站的经纬度位置
	public Double stopLng;
	public String arrived;//到达状态
	public Integer isSide;//是否为侧站
	
	
	
	/**
	 * Leaves every field null; callers fill in the fields afterwards.
	 */
	public AroundLineEntity() {
		super();
	}
	
	/**
	 * Sets only name, the field returned by both getLineName and getName; every other field stays
	 * null.
	 */
	public AroundLineEntity(String name) {
		super();
		this.name = name;
	}

	/**
	 * Same field as getNo; either name may be used.
	 */
	public Integer getLineNo() {
		return no;
	}



	public void setLineNo(Integer no) {
		this.no = no;
	}



	/**
	 * Reads upDown under the name as spelled, like getUpDown; the setUoDown/setUpDown pair
	 * likewise writes one field.
	 */
	public Integer getUoDown() {
		return upDown;
	}



	public void setUoDown(Integer upDown) {
		this.upDown = upDown;
	}



	/**
	 * Alias of getName; both return the name field.
	 */
	public String getLineName() {
		return name;
	}



	public void setLineName(String name) {
		this.name = name;
	}



	public String getFromBusStop() {
		return fromBusStop;
	}



	public void setFromBusStop(String fromBusStop) {
		this.fromBusStop = fromBusStop;
	}



	public String getToBusStop() {
		return toBusStop;
	}



	public void setToBusStop(String toBusStop) {
		this.toBusStop = toBusStop;
	}



	public Integer getStopNum() {
		return stopNum;
	}



	public void setStopNum(Integer stopNum) {
		this.stopNum = stopNum;
	}



	public Integer getTimeDis() {
		return timeDis;
	}



	public void setTimeDis(Integer timeDis) {
		this.timeDis = timeDis;
	}



	public Double getBusLat() {
		return busLat;
	}



	public void setBusLat(Double busLat) {
		this.busLat = busLat;
	}



	public Double getBusLng() {
		return busLng;
	}



	public void setBusLng(Double busLng) {
		this.busLng = busLng;
	}



	public Integer getNextBusStopNo() {
		return nextBusStopNo;
	}



	public void setNextBusStopNo(Integer nextBusStopNo) {
		this.nextBusStopNo = nextBusStopNo;
	}



	public String getNextBusStop() {
		return nextBusStop;
	}



	public void setNextBusStop(String nextBusStop) {
		this.nextBusStop = nextBusStop;
	}



	/**
	 * arrived is a String here, while BusEntity keeps its arrived value as an Integer, so values
	 * from the two types are not compared directly.
	 */
	public String getArrived() {
		return arrived;
	}



	public void setArrived(String arrived) {
		this.arrived = arrived;
	}



	public Integer getStopNo() {
		return stopNo;
	}



	public void setStopNo(Integer stopNo) {
		this.stopNo = stopNo;
	}



	public Integer getStopSerial() {
		return stopSerial;
	}



	public void setStopSerial(Integer stopSerial) {
		this.stopSerial = stopSerial;
	}



	public Integer getIsSide() {
		return isSide;
	}



	public void setIsSide(Integer isSide) {
		this.isSide = isSide;
	}



	/**
	 * Second accessor pair for no, equivalent to getLineNo/setLineNo.
	 */
	public Integer getNo() {
		return no;
	}



	public void setNo(Integer no) {
		this.no = no;
	}



	public Integer getUpDown() {
		return upDown;
	}



	public void setUpDown(Integer upDown) {
		this.upDown = upDown;
	}



	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}



	public Double getStopLat() {
		return stopLat;
	}



	public void setStopLat(Double stopLat) {
		this.stopLat = stopLat;
	}



	public Double getStopLng() {
		return stopLng;
	}



	public void setStopLng(Double stopLng) {
		this.stopLng = stopLng;
	}



	/**
	 * Labels the values with field names (no, upDown, name), not with the getLineNo-style alias
	 * names.
	 */
	@Override
	public String toString() {
		return "AroundLineEntity [no=" + no + ", upDown=" + upDown + ", name=" + name + ", fromBusStop=" + fromBusStop
				+ ", toBusStop=" + toBusStop + ", stopNo=" + stopNo + ", stopSerial=" + stopSerial + ", stopNum="
				+ stopNum + ", timeDis=" + timeDis + ", busLat=" + busLat + ", busLng=" + busLng + ", nextBusStopNo="
				+ nextBusStopNo + ", nextBusStop=" + nextBusStop + ", stopLat=" + stopLat + ", stopLng=" + stopLng
				+ ", arrived=" + arrived + ", isSide=" + isSide + "]";
	}

}
