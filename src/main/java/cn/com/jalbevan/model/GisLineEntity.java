/*
 * ORMLite-mapped row for one point of a line's track: latitude and longitude plus line number,
 * direction, city and a serial. The values are public fields and also reachable through getters
 * and setters, so both paths touch the same state.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class GisLineEntity implements Serializable{
	/**
	 * Primary key, with no getter or setter, so it is reached only through the public field.
	 */
	@DatabaseField(id = true)
	public Integer id;
	@DatabaseField
	public Integer lineNo;
	@DatabaseField
	public Integer upDown;
	@DatabaseField
	public Integer cityNo;
	@DatabaseField
	public Integer serial;
	/**
	 * Boxed Double coordinates, so an unset point stores null rather than 0.0.
	 */
	@DatabaseField
	public Double lat;
	@DatabaseField
	public Double lng;
	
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
	public Integer getCityNo() {
		return cityNo;
	}
	public void setCityNo(Integer cityNo) {
		this.cityNo = cityNo;
	}
	public Integer getSerial() {
		return serial;
	}
	public void setSerial(Integer serial) {
		this.serial = serial;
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
	 * Includes id even though no accessor exposes it, which makes this the easiest way to see a
	 * row's key.
	 */
	@Override
	public String toString() {
		return "GisLineEntity [id=" + id + ", lineNo=" + lineNo + ", upDown="
				+ upDown + ", cityNo=" + cityNo + ", serial=" + serial
				+ ", lat=" + lat + ", lng=" + lng + "]";
	}
	
	
}
