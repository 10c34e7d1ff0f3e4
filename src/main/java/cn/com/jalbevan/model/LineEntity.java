/*
 * ORMLite row with one line's schedule and length data; every column is a public boxed number or a
 * string, exposed through plain getters and setters, and toString prints them all.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * One line's base data, stored through ORMLite. Built by JSONObjectPaser.parseItem, so every field
 * is boxed and named like its JSON key.
 */
public class LineEntity implements Serializable {

    /** Generated key (not in the JSON). */
    @DatabaseField(generatedId = true)
    public Integer id;
    /** 线路号 */
    @DatabaseField
    public Integer no;
    /**
     * The city the line belongs to; no is not declared unique, so the same number can be stored
     * once per city.
     */
    @DatabaseField
    public Integer cityNo;
    /** 线路名称 */
    @DatabaseField
    public String name;
    /** Directions run, e.g. "1,2"; without a comma the line runs one way only. */
    @DatabaseField
    public String lineUpDown;
    /** 上行首末班时间 "06:00-22:30" */
    @DatabaseField
    public String upTime;
    /** 下行首末班时间 */
    @DatabaseField
    public String downTime;
    /** 上行里程, km, e.g. "12.5" */
    @DatabaseField
    public String upMile;
    /** 下行里程, a whole number */
    @DatabaseField
    public String downMile;

    public Integer getId() {
        return id;
    }

    /**
     * Setting an id makes a later ORMLite update or createOrUpdate target that row; leaving it
     * null lets the database assign one.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getNo() {
        return no;
    }

    public void setNo(Integer no) {
        this.no = no;
    }

    public Integer getCityNo() {
        return cityNo;
    }

    public void setCityNo(Integer cityNo) {
        this.cityNo = cityNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returned as stored; splitting "1,2" into directions is left to the reader.
     */
    public String getLineUpDown() {
        return lineUpDown;
    }

    public void setLineUpDown(String lineUpDown) {
        this.lineUpDown = lineUpDown;
    }

    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public String getDownTime() {
        return downTime;
    }

    public void setDownTime(String downTime) {
        this.downTime = downTime;
    }

    /**
     * Lengths are kept as text, so the decimal up value and the whole-number down value pass
     * through unchanged; parse them before doing arithmetic.
     */
    public String getUpMile() {
        return upMile;
    }

    public void setUpMile(String upMile) {
        this.upMile = upMile;
    }

    public String getDownMile() {
        return downMile;
    }

    public void setDownMile(String downMile) {
        this.downMile = downMile;
    }

    @Override
    public String toString() {
        // Prints every column, including the generated id.
        return "LineEntity [id=" + id + ", no=" + no + ", cityNo=" + cityNo + ", name=" + name
                + ", lineUpDown=" + lineUpDown + ", upTime=" + upTime + ", downTime=" + downTime
                + ", upMile=" + upMile + ", downMile=" + downMile + "]";
    }
}
