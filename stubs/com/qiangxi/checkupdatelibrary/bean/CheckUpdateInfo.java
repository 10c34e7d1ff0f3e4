// Stand-in for CheckUpdateLibrary's CheckUpdateInfo (com.qiangxi.checkupdatelibrary): what the server says about a new version.
package com.qiangxi.checkupdatelibrary.bean;

public class CheckUpdateInfo {

    private String appName;
    /** 0 optional, 1 forced. */
    private int isForceUpdate;
    private String newAppReleaseTime;
    /** Size in MB. */
    private float newAppSize;
    private String newAppUrl;
    private int newAppVersionCode;
    private String newAppVersionName;
    private String newAppUpdateDesc;

    public String getAppName() {
        return appName;
    }

    public CheckUpdateInfo setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public int getIsForceUpdate() {
        return isForceUpdate;
    }

    public CheckUpdateInfo setIsForceUpdate(int isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
        return this;
    }

    public String getNewAppReleaseTime() {
        return newAppReleaseTime;
    }

    public CheckUpdateInfo setNewAppReleaseTime(String newAppReleaseTime) {
        this.newAppReleaseTime = newAppReleaseTime;
        return this;
    }

    public float getNewAppSize() {
        return newAppSize;
    }

    public CheckUpdateInfo setNewAppSize(float newAppSize) {
        this.newAppSize = newAppSize;
        return this;
    }

    public String getNewAppUrl() {
        return newAppUrl;
    }

    public CheckUpdateInfo setNewAppUrl(String newAppUrl) {
        this.newAppUrl = newAppUrl;
        return this;
    }

    public CheckUpdateInfo setNewAppVersionCode(int newAppVersionCode) {
        this.newAppVersionCode = newAppVersionCode;
        return this;
    }

    public String getNewAppVersionName() {
        return newAppVersionName;
    }

    public CheckUpdateInfo setNewAppVersionName(String newAppVersionName) {
        this.newAppVersionName = newAppVersionName;
        return this;
    }

    public String getNewAppUpdateDesc() {
        return newAppUpdateDesc;
    }

    public CheckUpdateInfo setNewAppUpdateDesc(String newAppUpdateDesc) {
        this.newAppUpdateDesc = newAppUpdateDesc;
        return this;
    }
}
