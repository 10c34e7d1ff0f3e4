/*
 * Keeps a single row: id is a declared key set to 1 by default, not generated, so a
 * create-or-update always replaces that same row.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Day the cached data was last renewed, "yyyy-MM-dd". One row, id 1.
 */
public class StartTimeOfAppEntity implements Serializable {

    /** Always 1. */
    @DatabaseField(id = true)
    public Integer id = 1;
    /**
     * Kept as text, so the yyyy-MM-dd form must stay fixed for any comparison with another date
     * string to work.
     */
    @DatabaseField
    public String timeStart;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    @Override
    public String toString() {
        return "StartTimeOfAppEntity [id=" + id + ", timeStart=" + timeStart + "]";
    }
}
