/*
 * Records one stop the user looked at per row. The key is generated, so viewing the same stop
 * again adds a new row unless the caller updates the existing one.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A stop looked at, for the search history.
 */
public class StopHistoryEntity implements Serializable {

    @DatabaseField(generatedId = true)
    public Integer id;
    @DatabaseField
    public String stopName;
    /**
     * Boxed, so a stop known only by name can be stored with a null number.
     */
    @DatabaseField
    public Integer stopNo;
    @DatabaseField
    public Integer cityNo;
    /**
     * Text timestamp; sorting on it follows time order only if every value has the same
     * fixed-width format.
     */
    @DatabaseField
    public String updateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getStopName() {
        return stopName;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }

    public Integer getStopNo() {
        return stopNo;
    }

    public void setStopNo(Integer stopNo) {
        this.stopNo = stopNo;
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

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "StopHistoryEntity [id=" + id + ", stopName=" + stopName + ", stopNo=" + stopNo
                + ", cityNo=" + cityNo + ", updateTime=" + updateTime + "]";
    }
}
