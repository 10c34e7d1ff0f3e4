/*
 * Keeps every entry of the search history in one ORMLite table, whatever kind of search it was.
 * Each row fills only the columns its kind uses and leaves the rest empty, which is why all the
 * optional columns are boxed.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * One search history entry: type 1 stop, 2 line, 3 landmark (map address).
 */
public class SearchStopLineAddressHistoryEntity implements Serializable {

    @DatabaseField(generatedId = true)
    public Integer id;
    /**
     * A primitive, so an entity never given a type reads as 0, which matches none of the three
     * kinds.
     */
    @DatabaseField
    public int type;
    @DatabaseField
    public String stopName;
    /**
     * Boxed so that rows of the line and landmark kinds can leave it null.
     */
    @DatabaseField
    public Integer stopNo;
    @DatabaseField
    public String lineName;
    @DatabaseField
    public Integer lineNo;
    @DatabaseField
    public String landMarkName;
    /**
     * Boxed, like lng, so rows without coordinates store null instead of 0.0, which is a real
     * position.
     */
    @DatabaseField
    public Double lat;
    @DatabaseField
    public Double lng;
    /**
     * Boxed, so a row saved without a city holds null; a query that filters by city will not match
     * it.
     */
    @DatabaseField
    public Integer cityNo;
    /**
     * Stored as text, so ordering by this column follows time order only if every value uses the
     * same fixed-width format.
     */
    @DatabaseField
    public String updateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public Integer getLineNo() {
        return lineNo;
    }

    public void setLineNo(Integer lineNo) {
        this.lineNo = lineNo;
    }

    public String getLandMarkName() {
        return landMarkName;
    }

    public void setLandMarkName(String landMarkName) {
        this.landMarkName = landMarkName;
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
        // Lists every column, the empty ones included, so the output shows which kind of entry the
        // row holds.
        return "SearchStopLineAddressHistoryEntity [id=" + id + ", type=" + type
                + ", stopName=" + stopName + ", stopNo=" + stopNo + ", lineName=" + lineName
                + ", lineNo=" + lineNo + ", landMarkName=" + landMarkName + ", lat=" + lat
                + ", lng=" + lng + ", cityNo=" + cityNo + ", updateTime=" + updateTime + "]";
    }
}
