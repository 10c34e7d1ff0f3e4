/*
 * Builds its key inside the two setters, so callers set cityNo and stopName and then count and
 * updateTime before handing the object to the DAO.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A collected stop. The key follows from the city and the stop name, so saving the same stop
 * again (dao.update with a new object) overwrites its row.
 */
public class StopCollectEntity implements Serializable {

    /** Hash of cityNo and stopName, kept in step by their setters. */
    @DatabaseField(id = true)
    public Integer id;
    @DatabaseField
    public String stopName;
    @DatabaseField
    public Integer cityNo;
    /** Times collected; the list shows the highest first. */
    @DatabaseField
    public Integer count;
    @DatabaseField
    public String updateTime;

    /**
     * There is no setId: the key changes only through the two setters below, and writing the
     * public fields directly skips that step.
     */
    public Integer getId() {
        return id;
    }

    public String getStopName() {
        return stopName;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
        // Recomputes the key from both fields on every call, so the order of the two setters does
        // not matter: with city 5 and stop A, setting the name first hashes "null_A", then
        // setCityNo rehashes "5_A".
        id = (cityNo + "_" + stopName).hashCode();
    }

    public Integer getCityNo() {
        return cityNo;
    }

    public void setCityNo(Integer cityNo) {
        this.cityNo = cityNo;
        id = (cityNo + "_" + stopName).hashCode();
    }

    /**
     * Boxed, so it is null until set; code that adds to it must give it a value first.
     */
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "StopCollectEntity [id=" + id + ", stopName=" + stopName + ", cityNo=" + cityNo
                + ", count=" + count + ", updateTime=" + updateTime + "]";
    }
}
