/*
 * Serializable holder for one redeemed voucher record together with the client's balance. Its int
 * fields default to 0 and its time strings to null until they are set.
 */
package cn.com.jalbevan.model;

import java.io.Serializable;

/**
 * 首页显示已兑换券实体类
 */
public class FirstGetExchangeEntity implements Serializable {


    private int exchangeNo;//兑换编号

    /**
     * Defaults to 0, which by these codes means used, so an instance that has not been filled in
     * looks like a used voucher.
     */
    private int exchangeState;//兑换状态 0:已使用  1:未使用

    /**
     * Both times are plain strings that nothing here parses, so their format is whatever the
     * setter was given.
     */
    private String exchangeTime;//兑换时间

    private String exchangeEndTime;//兑换券过期时间

    /**
     * Primitive int, so a missing balance reads as 0 rather than null.
     */
    private int appScore;//客户端燃气余额

    public int getExchangeNo() {
        return exchangeNo;
    }

    public void setExchangeNo(int exchangeNo) {
        this.exchangeNo = exchangeNo;
    }

    public int getExchangeState() {
        return exchangeState;
    }

    public void setExchangeState(int exchangeState) {
        this.exchangeState = exchangeState;
    }

    public String getExchangeTime() {
        return exchangeTime;
    }

    public void setExchangeTime(String exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public String getExchangeEndTime() {
        return exchangeEndTime;
    }

    public void setExchangeEndTime(String exchangeEndTime) {
        this.exchangeEndTime = exchangeEndTime;
    }

    public int getAppScore() {
        return appScore;
    }

    public void setAppScore(int appScore) {
        this.appScore = appScore;
    }

    @Override
    public String toString() {
        return "FirstGetExchangeEntity [exchangeNo=" + exchangeNo
                + ", exchangeState=" + exchangeState + ", exchangeTime="
                + exchangeTime + ", exchangeEndTime=" + exchangeEndTime
                + ", appScore=" + appScore + "]";
    }


}
