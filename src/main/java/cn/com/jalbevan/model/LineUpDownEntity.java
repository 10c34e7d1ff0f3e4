/*
 * ORMLite row pairing a line name with an int direction flag under a generated id.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Direction flag kept per line name.
 */
public class LineUpDownEntity implements Serializable {

    @DatabaseField(generatedId = true)
    public Integer id;
    /**
     * Neither a key nor a unique column, so one name can end up in several rows.
     */
    @DatabaseField
    public String lineName;
    /**
     * A primitive int, so a new row reads 0 until set.
     */
    @DatabaseField
    public int upOrDown;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public int getUpOrDown() {
        return upOrDown;
    }

    public void setUpOrDown(int upOrDown) {
        this.upOrDown = upOrDown;
    }

    @Override
    public String toString() {
        return "LineUpDownEntity [id=" + id + ", lineName=" + lineName
                + ", upOrDown=" + upOrDown + "]";
    }
}
