/*
 * Plain ORMLite row holding a count under an id the caller chooses; the getters and setters only
 * expose the two public fields.
 */
package cn.com.jalbevan.driver.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Order count kept through ORMLite, one row with a caller-set id.
 */
public class NetOrderWhenCountEntity implements Serializable {

    /**
     * Fixed so serialized copies stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = -2403154473590470711L;

    /** The key is not generated; set it before saving. */
    @DatabaseField(id = true)
    public Integer id;
    /**
     * Boxed, so an unset count is null rather than 0.
     */
    @DatabaseField
    public Integer count;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "NetOrderWhenCountEntity [id=" + id + ", count=" + count + "]";
    }
}
