/*
 * Carries one bus leg of a transfer plan in memory only: it has no ORMLite annotations, so no
 * table stores it. The leg's stops stay as JSON text until a reader parses them, and the
 * Serializable marker lets a whole plan be handed on as objects.
 */
package cn.com.jalbevan.model;

import java.io.Serializable;

/**
 * One leg of a transfer plan as the plan detail lists it. busStopArray is the Gson JSON
 * list of the leg's BusstopEntity stops.
 */
public class SearchBuslineEntity implements Serializable {

    /** 线路号 */
    public Integer no;
    /** 线路名称 */
    public String name;
    /**
     * Boxed, so it may be null; unboxing it while unset throws NullPointerException.
     */
    public Integer upDown;
    /** 上车站 */
    public String startBusstop;
    /** 下车站 */
    public String endBusstop;
    /** 开往方向 (终点站) */
    public String toBusStop;
    /** 经过站数 */
    public Integer stopNum;
    /** 距离, m */
    public Integer stopDis;
    /** 预计时间, min */
    public Integer timeDis;
    /**
     * Raw JSON text rather than a list, so each reader must parse it before use and a malformed
     * value is caught only there.
     */
    public String busStopArray;
    /** 实时到站信息 */
    public String busArrivedinfo;
    /** 计划路线 */
    public boolean isplan;

    public Integer getNo() {
        return no;
    }

    public void setNo(Integer no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getUpDown() {
        return upDown;
    }

    public void setUpDown(Integer upDown) {
        this.upDown = upDown;
    }

    public String getStartBusstop() {
        return startBusstop;
    }

    public void setStartBusstop(String startBusstop) {
        this.startBusstop = startBusstop;
    }

    public String getEndBusstop() {
        return endBusstop;
    }

    public void setEndBusstop(String endBusstop) {
        this.endBusstop = endBusstop;
    }

    public String getToBusStop() {
        return toBusStop;
    }

    public void setToBusStop(String toBusStop) {
        this.toBusStop = toBusStop;
    }

    public Integer getStopNum() {
        return stopNum;
    }

    public void setStopNum(Integer stopNum) {
        this.stopNum = stopNum;
    }

    public Integer getStopDis() {
        return stopDis;
    }

    public void setStopDis(Integer stopDis) {
        this.stopDis = stopDis;
    }

    public Integer getTimeDis() {
        return timeDis;
    }

    public void setTimeDis(Integer timeDis) {
        this.timeDis = timeDis;
    }

    public String getBusStopArray() {
        return busStopArray;
    }

    public void setBusStopArray(String busStopArray) {
        this.busStopArray = busStopArray;
    }

    public String getBusArrivedinfo() {
        return busArrivedinfo;
    }

    public void setBusArrivedinfo(String busArrivedinfo) {
        this.busArrivedinfo = busArrivedinfo;
    }

    /**
     * A primitive, so it reads false unless set; the getter name repeats the field's own is
     * prefix.
     */
    public boolean isIsplan() {
        return isplan;
    }

    public void setIsplan(boolean isplan) {
        this.isplan = isplan;
    }

    @Override
    public String toString() {
        // Prints busStopArray in full, so a leg with many stops gives long output.
        return "SearchBuslineEntity [no=" + no + ", name=" + name + ", upDown=" + upDown
                + ", startBusstop=" + startBusstop + ", endBusstop=" + endBusstop
                + ", toBusStop=" + toBusStop + ", stopNum=" + stopNum + ", stopDis=" + stopDis
                + ", timeDis=" + timeDis + ", busStopArray=" + busStopArray
                + ", busArrivedinfo=" + busArrivedinfo + ", isplan=" + isplan + "]";
    }
}
