/*
 * Stores one departure-time row for a city, line and direction through ORMLite, with id as the
 * primary key. fromTime is held as text, so its format is whatever the writer put in.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class BusTableEntity implements Serializable {

	/**
	 * Primary key column; ORMLite uses it to identify the row on update and delete.
	 */
	@DatabaseField(id = true)
	public Integer id;

	@DatabaseField
	public Integer cityNo;

	@DatabaseField
	public Integer lineNo;

	@DatabaseField
	public Integer upDown;

	@DatabaseField
	public String fromTime;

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

	public String getFromTime() {
		return fromTime;
	}

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

}
