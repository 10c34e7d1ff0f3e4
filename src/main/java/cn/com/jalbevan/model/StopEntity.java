/*
 * A plain ORMLite row with public fields plus getters and setters. Nothing here checks or converts
 * a value, so whatever the JSON or the caller supplies is stored as it is.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * One stop of a line in one direction, stored through ORMLite (tcps.db). Filled from
 * the server's JSON keys no, name, serial, lat, lng, stopDis; cityNo, lineNo and upDown are set
 * locally. Serializable, as it travels in the CLICK_BUS_STOP broadcast.
 */
public class StopEntity implements Serializable {

    /** Generated key. */
    @DatabaseField(generatedId = true)
    public Integer id;
    /** 站点号 */
    @DatabaseField
    public Integer no;
    /** 站名 */
    @DatabaseField
    public String name;
    /** 站序号, the order along the line */
    @DatabaseField
    public Integer serial;
    /** 纬度 */
    @DatabaseField
    public Double lat;
    /** 经度 */
    @DatabaseField
    public Double lng;
    /** 到当前位置的距离, m */
    @DatabaseField
    public Integer stopDis;
    /**
     * Together with lineNo and upDown it scopes the row to one line and direction; unless all
     * three are set, the stored stops of different lines cannot be told apart.
     */
    @DatabaseField
    public Integer cityNo;
    @DatabaseField
    public Integer lineNo;
    /** 上下行 */
    @DatabaseField
    public Integer upDown;

    /**
     * Generated on create and not derived from no or serial, so storing the same stop twice gives
     * two rows.
     */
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
     * Holds the distance from wherever the user was when it was fetched, so a stored value is only
     * as current as that fetch.
     */
    public Integer getStopDis() {
        return stopDis;
    }

    public void setStopDis(Integer stopDis) {
        this.stopDis = stopDis;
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

    @Override
    public String toString() {
        // Includes cityNo, lineNo and upDown, which shows whether the locally set fields were
        // filled before the row was stored.
        return "StopEntity [id=" + id + ", no=" + no + ", name=" + name + ", serial=" + serial
                + ", lat=" + lat + ", lng=" + lng + ", stopDis=" + stopDis + ", cityNo=" + cityNo
                + ", lineNo=" + lineNo + ", upDown=" + upDown + "]";
    }
}
