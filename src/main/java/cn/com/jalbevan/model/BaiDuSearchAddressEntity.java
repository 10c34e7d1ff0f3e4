/*
 * ORMLite row for one searched address with its city and update time; the getters and setters just
 * expose the public fields.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * An address searched on the map, for the history.
 */
public class BaiDuSearchAddressEntity implements Serializable {

    /**
     * Generated on insert, so searching the same name again adds another row unless the caller
     * updates an existing one.
     */
    @DatabaseField(generatedId = true)
    public Integer id;
    @DatabaseField
    public String name;
    @DatabaseField
    public Integer cityNo;
    /**
     * Stored as text; nothing here fixes its format.
     */
    @DatabaseField
    public String updateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "BaiDuSearchAddressEntity [id=" + id + ", name=" + name + ", cityNo=" + cityNo
                + ", updateTime=" + updateTime + "]";
    }
}
