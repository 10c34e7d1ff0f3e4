/*
 * Keeps transfer searches as rows of start and end names, together with a use count, the city and
 * the time of the last use.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A transfer search (start and end), for the history. updateTime is in ms.
 */
public class TransitHistoryEntity implements Serializable {

    @DatabaseField(generatedId = true)
    public Integer id;
    @DatabaseField
    public String startstation;
    @DatabaseField
    public String endstation;
    /**
     * Boxed, so a new entity starts at null rather than 0; code that increments it must set it
     * first.
     */
    @DatabaseField
    public Integer count;
    @DatabaseField
    public Integer cityNo;
    /**
     * A primitive long of milliseconds, unlike the text timestamps of the other history entities,
     * so sorting on it is numeric; a value from System.currentTimeMillis() fits directly.
     */
    @DatabaseField
    public long updateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getStartstation() {
        return startstation;
    }

    public void setStartstation(String startstation) {
        this.startstation = startstation;
    }

    public String getEndstation() {
        return endstation;
    }

    public void setEndstation(String endstation) {
        this.endstation = endstation;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getCityNo() {
        return cityNo;
    }

    public void setCityNo(Integer cityNo) {
        this.cityNo = cityNo;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "TransitHistoryEntity [id=" + id + ", startstation=" + startstation
                + ", endstation=" + endstation + ", count=" + count + ", cityNo=" + cityNo
                + ", updateTime=" + updateTime + "]";
    }
}
