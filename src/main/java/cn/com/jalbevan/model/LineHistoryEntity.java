/*
 * ORMLite history row for a viewed line, keyed by its number, with its name, its city and the time
 * it was last updated.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A line looked at, for the search history. The line number is the key, so a line appears once.
 */
public class LineHistoryEntity implements Serializable {

    /** 线路号, the key */
    @DatabaseField(id = true)
    public Integer no;
    @DatabaseField
    public String name;
    /**
     * The city is not part of the key, so equal line numbers in two cities share one row.
     */
    @DatabaseField
    public Integer cityNo;
    /** "yyyy-MM-dd HH:mm:ss", newest first */
    @DatabaseField
    public String updateTime;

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

    public Integer getCityNo() {
        return cityNo;
    }

    public void setCityNo(Integer cityNo) {
        this.cityNo = cityNo;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Fixed-width fields make text order match time order, so sorting this column as a string
     * sorts by time.
     */
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "LineHistoryEntity [no=" + no + ", name=" + name + ", cityNo=" + cityNo
                + ", updateTime=" + updateTime + "]";
    }
}
