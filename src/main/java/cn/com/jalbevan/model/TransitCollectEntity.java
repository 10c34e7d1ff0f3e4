/*
 * Stores only the two endpoint names per row, with no city, count or time column, unlike
 * TransitHistoryEntity.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A collected transfer plan, by its start and end.
 */
public class TransitCollectEntity implements Serializable {

    /**
     * Generated on create; neither name column is declared unique, so the same pair can be stored
     * more than once.
     */
    @DatabaseField(generatedId = true)
    public Integer id;
    @DatabaseField
    public String startstation;
    @DatabaseField
    public String endstation;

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

    @Override
    public String toString() {
        return "TransitCollectEntity [id=" + id + ", startstation=" + startstation
                + ", endstation=" + endstation + "]";
    }
}
