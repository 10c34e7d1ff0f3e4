/*
 * Serializable pair of file path and file name for one picked photo.
 */
package cn.com.jalbevan.model;

import java.io.Serializable;

/**
 * A photo picked for the feedback form.
 */
public class ImageItem implements Serializable {

    /**
     * Both fields are public and stay null until set.
     */
    public String filePath;
    public String fileName;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "ImageItem [filePath=" + filePath + ", fileName=" + fileName + "]";
    }
}
