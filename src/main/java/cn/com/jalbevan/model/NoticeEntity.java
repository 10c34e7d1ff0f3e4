/*
 * ORMLite row for one notice keyed by the server's id, holding title, summary, full content,
 * publish time, city and read flag, with plain getters and setters.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A notice (资讯), stored through ORMLite under the server's notice id. Built by
 * JSONObjectPaser.parse, so every field is boxed and named like its JSON key.
 */
public class NoticeEntity implements Serializable {

    /** The server's notice id. */
    @DatabaseField(id = true)
    public Integer id;
    @DatabaseField
    public String title;
    @DatabaseField
    public String contentSummary;
    @DatabaseField
    public String content;
    /** 发布时间 "yyyy-MM-dd HH:mm:ss" */
    @DatabaseField
    public String time;
    /** 城市号, 0 = all cities */
    @DatabaseField
    public Integer city;
    /** 1 read, 0 unread */
    @DatabaseField
    public Integer flag;

    public Integer getId() {
        return id;
    }

    /**
     * Because the id comes from the server, saving a notice already stored under that id targets
     * the existing row instead of adding one.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentSummary() {
        return contentSummary;
    }

    public void setContentSummary(String contentSummary) {
        this.contentSummary = contentSummary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * A city of 0 marks a notice for every city, so a per-city filter must also accept 0.
     */
    public Integer getCity() {
        return city;
    }

    public void setCity(Integer city) {
        this.city = city;
    }

    /**
     * Boxed, so a row saved without a flag reads null, which is neither 1 nor 0; compare with 1 to
     * test for read.
     */
    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "NoticeEntity [id=" + id + ", title=" + title + ", contentSummary=" + contentSummary
                + ", content=" + content + ", time=" + time + ", city=" + city
                + ", flag=" + flag + "]";
    }
}
