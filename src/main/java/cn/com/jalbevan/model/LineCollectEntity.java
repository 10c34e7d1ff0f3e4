/*
 * ORMLite-mapped row for one saved line in a city and direction. It also holds display text (the
 * line name and end stop name), an update time string and a count. Every field is public and also
 * reachable through getters and setters, so both paths read and write the same state.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class LineCollectEntity implements Serializable{
	/**
	 * Primary-key column, so two saved lines need distinct ids or they address the same row.
	 */
	@DatabaseField(id = true)
	public Integer id;
	@DatabaseField
	public Integer cityNo;
	@DatabaseField
	public Integer lineNo;
	/**
	 * The direction is kept twice, as a number here and as text in lineUpdown; they are separate
	 * columns, and nothing here keeps them in step.
	 */
	@DatabaseField
	public Integer upDown;
	@DatabaseField
	public String lineUpdown;
	@DatabaseField
	public String lineName;
	@DatabaseField
	public String endStopName;
	/**
	 * A plain string that nothing here parses, so ordering rows by it depends on how it was
	 * formatted when set.
	 */
	@DatabaseField
	public String updateTime;
	/**
	 * A boxed Integer, so a row with no count set stores null rather than 0.
	 */
	@DatabaseField
	public Integer count;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getCityNo() {
		return cityNo;
	}
	public void setCityNo(Integer cityNo) {
		this.cityNo = cityNo;
	}
	
	public Integer getLineNo() {
		return lineNo;
	}
	public void setLineNo(Integer lineNo) {
		this.lineNo = lineNo;
	}
	public Integer getUpDown() {
		return upDown;
	}
	public void setUpDown(Integer upDown) {
		this.upDown = upDown;
	}
	public String getLineUpdown() {
		return lineUpdown;
	}
	public void setLineUpdown(String lineUpdown) {
		this.lineUpdown = lineUpdown;
	}
	public String getLineName() {
		return lineName;
	}
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	public String getEndStopName() {
		return endStopName;
	}
	public void setEndStopName(String endStopName) {
		this.endStopName = endStopName;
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
	
	@Override
	public String toString() {
		return "LineCollectEntity [id=" + id + ",cityNo=" + cityNo + ",lineNo="+lineNo+",upDown="+upDown+
				",lineUpdown="+lineUpdown+",lineName="+lineName+",endStopName="+
				endStopName+",updateTime="+updateTime+",count="+count+"]";
	}
	
	
	
}
