/*
 * Persists one stop as it appears on one line through ORMLite: the stop number, its serial
 * position, name and coordinates, plus the line's number, name and direction and two line ids. The
 * coordinates are strings here, unlike the Double coordinates in AroundLineEntity and BusEntity,
 * so numeric use needs parsing.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class BusstopEntity implements Serializable {

	@DatabaseField(id = true)
	public Integer id;// 主键,唯一性标识

	@DatabaseField
	public Integer busstopNo;// 站点号

	@DatabaseField
	public Integer busstopSerial;// 站序号

	@DatabaseField
	public String busstopName;// 站名

	/**
	 * Text column, so a caller that needs a number must parse it, and a blank or malformed value
	 * fails at that parse; busstopLng below follows the same rule.
	 */
	@DatabaseField
	public String busstopLat;// 纬度坐标

	@DatabaseField
	public String busstopLng;// 经度坐标

	@DatabaseField
	public Integer buslinestartid;// 起点线路ID(查询最近站点时需要)

	@DatabaseField
	public Integer buslineendid;// 终点线路ID(查询最近站点时需要)

	/**
	 * Package-private, unlike the public fields around it, so code outside this package reaches it
	 * only through getIsplan/setIsplan. Being boxed, it can hold null, and getIsplan returns that
	 * null unchanged.
	 */
	@DatabaseField
	Boolean isplan;// 用来判断此站点信息是否是规划值。

	@DatabaseField
	public Integer buslineNo;// 途经本条路线的线路号

	@DatabaseField
	public String buslineName;//线路名称

	@DatabaseField
	public Integer upDown;//上下行

	/**
	 * No-argument constructor that ORMLite uses to create each loaded row before setting its
	 * columns.
	 */
	public BusstopEntity() {
		super();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getBusstopNo() {
		return busstopNo;
	}

	public void setBusstopNo(Integer busstopNo) {
		this.busstopNo = busstopNo;
	}

	public Integer getBusstopSerial() {
		return busstopSerial;
	}

	public void setBusstopSerial(Integer busstopSerial) {
		this.busstopSerial = busstopSerial;
	}

	public String getBusstopName() {
		return busstopName;
	}

	public void setBusstopName(String busstopName) {
		this.busstopName = busstopName;
	}

	public String getBusstopLat() {
		return busstopLat;
	}

	public void setBusstopLat(String busstopLat) {
		this.busstopLat = busstopLat;
	}

	public String getBusstopLng() {
		return busstopLng;
	}

	public void setBusstopLng(String busstopLng) {
		this.busstopLng = busstopLng;
	}

	public Integer getBuslinestartid() {
		return buslinestartid;
	}

	public void setBuslinestartid(Integer buslinestartid) {
		this.buslinestartid = buslinestartid;
	}

	public Integer getBuslineendid() {
		return buslineendid;
	}

	public void setBuslineendid(Integer buslineendid) {
		this.buslineendid = buslineendid;
	}

	/**
	 * Returns the boxed value, so a caller that tests it as a primitive boolean must check for
	 * null first.
	 */
	public Boolean getIsplan() {
		return isplan;
	}

	public void setIsplan(Boolean isplan) {
		this.isplan = isplan;
	}

	public Integer getBuslineNo() {
		return buslineNo;
	}

	public void setBuslineNo(Integer buslineNo) {
		this.buslineNo = buslineNo;
	}

	public String getBuslineName() {
		return buslineName;
	}

	public void setBuslineName(String buslineName) {
		this.buslineName = buslineName;
	}

	public Integer getUpDown() {
		return upDown;
	}

	public void setUpDown(Integer upDown) {
		this.upDown = upDown;
	}

	/**
	 * Prints the stop fields first, then isplan and the line fields, with unset values shown as
	 * null.
	 */
	@Override
	public String toString() {
		return "BusstopEntity [id=" + id + ", busstopNo=" + busstopNo + ", busstopSerial=" + busstopSerial
				+ ", busstopName=" + busstopName + ", busstopLat=" + busstopLat + ", busstopLng=" + busstopLng
				+ ", buslinestartid=" + buslinestartid + ", buslineendid=" + buslineendid + ", isplan=" + isplan
				+ ", buslineNo=" + buslineNo + ", buslineName=" + buslineName + ", upDown=" + upDown + "]";
	}

}
