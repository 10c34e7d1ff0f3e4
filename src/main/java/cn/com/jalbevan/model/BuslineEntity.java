/*
 * Persists one route result through ORMLite. The first group of columns describes the main line:
 * its number, direction, start and end stops, stop count, distance, times and stop list. The
 * fields ending in transit or Tra describe a second, transfer line, including its boarding and
 * alighting stops. isplan marks whether the row is a planned route, and cityNo ties it to a city.
 * Columns take their field names, while callers use accessors whose names often differ; for
 * example, notransit is read through getNo_transit.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class BuslineEntity implements Serializable {

	/**
	 * ORMLite creates rows through this no-argument constructor and then sets each column field.
	 */
	public BuslineEntity() {

	}

	/**
	 * The only public field; the other columns are package-private, or private in the case of
	 * cityNo, so code outside the package must go through the accessors.
	 */
	@DatabaseField(id = true)
	public Integer id;// 主键,唯一性标识

	@DatabaseField
	Integer no;// 计划路线

	@DatabaseField
	String name;// ="50路"

	@DatabaseField
	Integer upDown;// 上行,计划路线

	@DatabaseField
	Integer startSerial;// 起点站序列号,计划路线

	@DatabaseField
	String startBusstop;// 起点站名,计划路线

	@DatabaseField
	Integer startBusstopNo;// 起点站号,计划路线

	@DatabaseField
	Integer endSerial;// 终点站序列号,计划路线

	@DatabaseField
	String endBusstop;// 终点站名,计划路线

	@DatabaseField
	Integer endBusstopNo;// 终点站号,计划路线

	@DatabaseField
	Integer stopNum;// 站数,计划路线

	@DatabaseField
	Integer stopDis;// 里数,计划路线

	@DatabaseField
	String fromBusStop;// 清晰的起点,计划路线

	@DatabaseField
	String toBusStop;// 明确的终点,计划路线

	@DatabaseField
	String uptime;// 上行，期望更完整的描写,计划路线

	@DatabaseField
	String downtime;// 下行，期望更完整的描写,计划路线

	@DatabaseField
	Integer timeDis;// 预计时间,计划路线

	/**
	 * The whole stop list of the main line, kept in one text column. This class hands it out
	 * unchanged through getBusStopArray, whose name drops the leading m.
	 */
	@DatabaseField
	String mbusStopArray;// 站点列表，期望更完整的描写,计划路线

	@DatabaseField
	Integer notransit;// 计划路线

	@DatabaseField
	String nametransit;// ="129路"

	@DatabaseField
	Integer upDowntransit;

	@DatabaseField
	Integer endSerTra;// 终点站序列号

	@DatabaseField
	String endstopTra;// 终点名称

	@DatabaseField
	Integer endstopNoTra;// 终点站座号

	@DatabaseField
	Integer stopNumTransit;// 本路线站数

	@DatabaseField
	Integer stopDisTransit;// 本路线里数

	@DatabaseField
	String fromStopTra;// 起点站名称

	@DatabaseField
	String toStopTra;// 终点站名称

	@DatabaseField
	String uptimeTra;// 起点站的始发时间

	@DatabaseField
	String downtimeTra;// 终点站的始发时间

	@DatabaseField
	Integer timeDisTra;// 预计乘车时间(a+b)

	/**
	 * Also stored and returned as a single string, through getBusStopArray_transit; nothing in
	 * this class splits it into stops.
	 */
	@DatabaseField
	String busStopTra;// 站点组，站号|站序号|站名|东经|北纬
	// 但考虑到高德的地图，站名|东经|北纬五个字段能唯一描写站信息。

	// 以下为上车站信息
	@DatabaseField
	Integer busstopNoTra;// 上车站的站号

	@DatabaseField
	Integer busstopSerTra;// 上车站的序列号

	@DatabaseField
	String busstopNameTra;// 上车站的名称

	// 以下为下车站信息
	@DatabaseField
	Integer endBstopNoTra;// 下车站的电脑站号

	@DatabaseField
	Integer endBstopSerTra;// 下车站的序列号

	@DatabaseField
	String endBstopNaTra;// 下车站的名称

	@DatabaseField
	String updateTime;// 第一次更新时间

	@DatabaseField
	Integer count;

	/**
	 * Boxed Boolean, so a row loaded with no value leaves it null. Two accessor pairs use it:
	 * isIsplan/setIsplan(boolean) and getIsplan/setIsplan(Boolean).
	 */
	@DatabaseField
	Boolean isplan;// ="false"判断此条是否为计划路线

	/**
	 * Private, unlike the other columns, so code in this package must also use
	 * getCityNo/setCityNo. ORMLite still fills it, because it sets fields by reflection.
	 */
	@DatabaseField
	private Integer cityNo;// 城市号

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getNo() {
		return no;
	}

	public void setNo(Integer no) {
		this.no = no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getUpDown() {
		return upDown;
	}

	public void setUpDown(Integer upDown) {
		this.upDown = upDown;
	}

	public Integer getStartSerial() {
		return startSerial;
	}

	public void setStartSerial(Integer startSerial) {
		this.startSerial = startSerial;
	}

	public String getStartBusstop() {
		return startBusstop;
	}

	public void setStartBusstop(String startBusstop) {
		this.startBusstop = startBusstop;
	}

	public Integer getStartBusstopNo() {
		return startBusstopNo;
	}

	public void setStartBusstopNo(Integer startBusstopNo) {
		this.startBusstopNo = startBusstopNo;
	}

	public Integer getEndSerial() {
		return endSerial;
	}

	public void setEndSerial(Integer endSerial) {
		this.endSerial = endSerial;
	}

	public String getEndBusstop() {
		return endBusstop;
	}

	public void setEndBusstop(String endBusstop) {
		this.endBusstop = endBusstop;
	}

	public Integer getEndBusstopNo() {
		return endBusstopNo;
	}

	public void setEndBusstopNo(Integer endBusstopNo) {
		this.endBusstopNo = endBusstopNo;
	}

	public Integer getStopNum() {
		return stopNum;
	}

	public void setStopNum(Integer stopNum) {
		this.stopNum = stopNum;
	}

	public Integer getStopDis() {
		return stopDis;
	}

	public void setStopDis(Integer stopDis) {
		this.stopDis = stopDis;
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

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public String getDowntime() {
		return downtime;
	}

	public void setDowntime(String downtime) {
		this.downtime = downtime;
	}

	/**
	 * Exposes mbusStopArray under a name without the m prefix.
	 */
	public String getBusStopArray() {
		return mbusStopArray;
	}

	public void setBusStopArray(String mbusStopArray) {
		this.mbusStopArray = mbusStopArray;
	}

	public Integer getTimeDis() {
		return timeDis;
	}

	public void setTimeDis(Integer timeDis) {
		this.timeDis = timeDis;
	}

	/**
	 * The transfer accessors add an _transit suffix while the fields end in transit or Tra. When
	 * tracing a column, map the names by hand, for example getStopDis_transit to stopDisTransit
	 * and getUptime_transit to uptimeTra.
	 */
	public Integer getNo_transit() {
		return notransit;
	}

	public void setNo_transit(Integer notransit) {
		this.notransit = notransit;
	}

	public String getName_transit() {
		return nametransit;
	}

	public void setName_transit(String nametransit) {
		this.nametransit = nametransit;
	}

	public Integer getUpDown_transit() {
		return upDowntransit;
	}

	public void setUpDown_transit(Integer upDowntransit) {
		this.upDowntransit = upDowntransit;
	}

	/**
	 * Reads endSerTra, the end of the transfer line. This trio (endSerTra, endstopTra,
	 * endstopNoTra) is separate from the alighting-stop trio endBstopSerTra, endBstopNaTra and
	 * endBstopNoTra.
	 */
	public Integer getEndSerial_transit() {
		return endSerTra;
	}

	public void setEndSerial_transit(Integer endSerTra) {
		this.endSerTra = endSerTra;
	}

	/**
	 * With a capital B this reads endstopTra, the transfer line's end stop;
	 * getEndbusstopName_transit, with a lower-case b, reads the alighting stop instead.
	 */
	public String getEndBusstop_transit() {
		return endstopTra;
	}

	public void setEndBusstop_transit(String endstopTra) {
		this.endstopTra = endstopTra;
	}

	/**
	 * Capital B reads endstopNoTra; getEndbusstopNo_transit, with a lower-case b, reads
	 * endBstopNoTra. The two names differ only in that letter's case.
	 */
	public Integer getEndBusstopNo_transit() {
		return endstopNoTra;
	}

	public void setEndBusstopNo_transit(Integer endstopNoTra) {
		this.endstopNoTra = endstopNoTra;
	}

	public Integer getStopNum_transit() {
		return stopNumTransit;
	}

	public void setStopNum_transit(Integer stopNumTransit) {
		this.stopNumTransit = stopNumTransit;
	}

	public Integer getStopDis_transit() {
		return stopDisTransit;
	}

	public void setStopDis_transit(Integer stopDisTransit) {
		this.stopDisTransit = stopDisTransit;
	}

	public String getFromBusStop_transit() {
		return fromStopTra;
	}

	public void setFromBusStop_transit(String fromStopTra) {
		this.fromStopTra = fromStopTra;
	}

	public String getToBusStop_transit() {
		return toStopTra;
	}

	public void setToBusStop_transit(String toStopTra) {
		this.toStopTra = toStopTra;
	}

	public String getUptime_transit() {
		return uptimeTra;
	}

	public void setUptime_transit(String uptimeTra) {
		this.uptimeTra = uptimeTra;
	}

	public String getDowntime_transit() {
		return downtimeTra;
	}

	public void setDowntime_transit(String downtimeTra) {
		this.downtimeTra = downtimeTra;
	}

	public Integer getTimeDis_transit() {
		return timeDisTra;
	}

	public void setTimeDis_transit(Integer timeDisTra) {
		this.timeDisTra = timeDisTra;
	}

	/**
	 * The boarding-stop trio (busstopNoTra, busstopSerTra, busstopNameTra) is exposed as
	 * getBusstopNo_transit, getBusstopSerial_transit and getBusstopName_transit.
	 */
	public Integer getBusstopNo_transit() {
		return busstopNoTra;
	}

	public void setBusstopNo_transit(Integer busstopNoTra) {
		this.busstopNoTra = busstopNoTra;
	}

	public Integer getBusstopSerial_transit() {
		return busstopSerTra;
	}

	public void setBusstopSerial_transit(Integer busstopSerTra) {
		this.busstopSerTra = busstopSerTra;
	}

	public String getBusstopName_transit() {
		return busstopNameTra;
	}

	public void setBusstopName_transit(String busstopNameTra) {
		this.busstopNameTra = busstopNameTra;
	}

	/**
	 * Lower-case b: returns the alighting stop's number, endBstopNoTra, not the transfer line's
	 * end stop read by getEndBusstopNo_transit.
	 */
	public Integer getEndbusstopNo_transit() {
		return endBstopNoTra;
	}

	public void setEndbusstopNo_transit(Integer endBstopNoTra) {
		this.endBstopNoTra = endBstopNoTra;
	}

	public Integer getEndbusstopSerial_transit() {
		return endBstopSerTra;
	}

	public void setEndbusstopSerial_transit(Integer endBstopSerTra) {
		this.endBstopSerTra = endBstopSerTra;
	}

	public String getEndbusstopName_transit() {
		return endBstopNaTra;
	}

	public void setEndbusstopName_transit(String endBstopNaTra) {
		this.endBstopNaTra = endBstopNaTra;
	}

	/**
	 * Unboxes isplan to a primitive, so calling this while isplan is null throws
	 * NullPointerException. getIsplan returns the boxed value and gives null instead.
	 */
	public boolean isIsplan() {
		return isplan;
	}

	/**
	 * Primitive overload: the argument is autoboxed into the Boolean field, so this setter cannot
	 * store null. setIsplan(Boolean) below is the overload that can.
	 */
	public void setIsplan(boolean isplan) {
		this.isplan = isplan;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	/**
	 * Boxed counterpart of isIsplan; it returns null when the column held no value.
	 */
	public Boolean getIsplan() {
		return isplan;
	}

	/**
	 * Java picks this overload when the argument's static type is Boolean, and then stores the
	 * value as given, null included.
	 */
	public void setIsplan(Boolean isplan) {
		this.isplan = isplan;
	}

	public String getBusStopArray_transit() {
		return busStopTra;
	}

	public void setBusStopArray_transit(String busStopTra) {
		this.busStopTra = busStopTra;
	}

	public Integer getCityNo() {
		return cityNo;
	}

	public void setCityNo(Integer cityNo) {
		this.cityNo = cityNo;
	}

	/**
	 * Uses field names, so transfer values print as endSerTra, busStopTra and so on rather than
	 * under the accessor names. An unset isplan prints as null without throwing.
	 */
	@Override
	public String toString() {
		return "BuslineEntity [id=" + id + ", no=" + no + ", name=" + name + ", upDown=" + upDown + ", startSerial="
				+ startSerial + ", startBusstop=" + startBusstop + ", startBusstopNo=" + startBusstopNo
				+ ", endSerial=" + endSerial + ", endBusstop=" + endBusstop + ", endBusstopNo=" + endBusstopNo
				+ ", stopNum=" + stopNum + ", stopDis=" + stopDis + ", fromBusStop=" + fromBusStop + ", toBusStop="
				+ toBusStop + ", uptime=" + uptime + ", downtime=" + downtime + ", timeDis=" + timeDis
				+ ", mbusStopArray=" + mbusStopArray + ", notransit=" + notransit + ", nametransit=" + nametransit
				+ ", upDowntransit=" + upDowntransit + ", endSerTra=" + endSerTra + ", endstopTra=" + endstopTra
				+ ", endstopNoTra=" + endstopNoTra + ", stopNumTransit=" + stopNumTransit + ", stopDisTransit="
				+ stopDisTransit + ", fromStopTra=" + fromStopTra + ", toStopTra=" + toStopTra + ", uptimeTra="
				+ uptimeTra + ", downtimeTra=" + downtimeTra + ", timeDisTra=" + timeDisTra + ", busStopTra="
				+ busStopTra + ", busstopNoTra=" + busstopNoTra + ", busstopSerTra=" + busstopSerTra
				+ ", busstopNameTra=" + busstopNameTra + ", endBstopNoTra=" + endBstopNoTra + ", endBstopSerTra="
				+ endBstopSerTra + ", endBstopNaTra=" + endBstopNaTra + ", updateTime=" + updateTime + ", count="
				+ count + ", isplan=" + isplan + ", cityNo=" + cityNo + "]";
	}

}
