/*
 * Describes one bus reminder, both as a local ORMLite row and as the body that MinaService sends
 * to the server. MinaService.toJson copies every field into the request except id, nextStop and
 * updateTime. addReminder writes the uuid from the server's reply onto this object before
 * ReminderDao saves it, so a row saved that way carries the server's id.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A reminder. messageType 4 = 上车 (boarding), 2 = 下车 (drop-off, local only), 3 = 到站 (booked);
 * flag 1 = on, 2 = off. uuid is the server's id for it.
 */
public class ReminderEntity implements Serializable {

    /**
     * Local key that ORMLite assigns when the row is created; toJson never sends it, so it
     * identifies the row only on this device.
     */
    @DatabaseField(generatedId = true)
    public Integer id;
    /**
     * Null until an add request succeeds; update and delete requests carry whatever value is here
     * in their JSON.
     */
    @DatabaseField
    public String uuid;
    @DatabaseField
    public int cityNo;
    @DatabaseField
    public int lineNo;
    @DatabaseField
    public String lineName;
    /**
     * Boxed, unlike lineNo, so it can be null; toJson then sends no upDown key, because
     * JSONObject.put with a null value removes the key.
     */
    @DatabaseField
    public Integer upDown;
    @DatabaseField
    public String stopName;
    /**
     * Sent as stopSerial next to stopNum, the count of stops ahead, so both should refer to the
     * same direction given by upDown.
     */
    @DatabaseField
    public int stopSerial;
    /** 终点站 */
    @DatabaseField
    public String endStop;
    /**
     * Kept locally only: toJson leaves it out of every request.
     */
    @DatabaseField
    public String nextStop;
    /** 提前站数 */
    @DatabaseField
    public int stopNum;
    /**
     * Sent to the server as is; nothing here checks it against the values listed in the class
     * comment.
     */
    @DatabaseField
    public int messageType;
    @DatabaseField
    public int flag;
    /** 提醒日 "1,3,5" */
    @DatabaseField
    public String week;
    /** "HH:mm" */
    @DatabaseField
    public String alarmTime;
    /**
     * Stored as text and never sent by toJson; this class enforces no format on it.
     */
    @DatabaseField
    public String updateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getCityNo() {
        return cityNo;
    }

    public void setCityNo(int cityNo) {
        this.cityNo = cityNo;
    }

    public int getLineNo() {
        return lineNo;
    }

    public void setLineNo(int lineNo) {
        this.lineNo = lineNo;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public Integer getUpDown() {
        return upDown;
    }

    public void setUpDown(Integer upDown) {
        this.upDown = upDown;
    }

    public String getStopName() {
        return stopName;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }

    public int getStopSerial() {
        return stopSerial;
    }

    public void setStopSerial(int stopSerial) {
        this.stopSerial = stopSerial;
    }

    public String getEndStop() {
        return endStop;
    }

    public void setEndStop(String endStop) {
        this.endStop = endStop;
    }

    public String getNextStop() {
        return nextStop;
    }

    public void setNextStop(String nextStop) {
        this.nextStop = nextStop;
    }

    public int getStopNum() {
        return stopNum;
    }

    public void setStopNum(int stopNum) {
        this.stopNum = stopNum;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Prints the local id and the server uuid together, which lets one log line tie a local
        // row to its server copy.
        return "ReminderEntity [id=" + id + ", uuid=" + uuid + ", cityNo=" + cityNo
                + ", lineNo=" + lineNo + ", lineName=" + lineName + ", upDown=" + upDown
                + ", stopName=" + stopName + ", stopSerial=" + stopSerial + ", endStop=" + endStop
                + ", nextStop=" + nextStop + ", stopNum=" + stopNum + ", messageType=" + messageType
                + ", flag=" + flag + ", week=" + week + ", alarmTime=" + alarmTime
                + ", updateTime=" + updateTime + "]";
    }
}
