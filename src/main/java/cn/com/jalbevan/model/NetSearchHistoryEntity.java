/*
 * ORMLite row holding the text of one network search under a generated id.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A search made on the network, kept as its text.
 */
public class NetSearchHistoryEntity implements Serializable {

    /**
     * Generated on insert and content is not unique, so repeating a search adds a new row.
     */
    @DatabaseField(generatedId = true)
    public Integer id;
    @DatabaseField
    public String content;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "NetSearchHistoryEntity [id=" + id + ", content=" + content + "]";
    }
}
