/*
 * Serializable holder for one order in the history list: call start and end times, a result, a
 * state, a bus number, a validity value, and a rating with its note. It also repeats the three
 * paging counters of HistoryOrderEntity as package-private fields with public accessors, so a
 * single row can carry page data of its own. Every field is boxed or a String, so anything not set
 * reads as null.
 */
package cn.com.jalbevan.model;

import java.io.Serializable;

public class HistoryOrderListEntity implements Serializable{

    /**
     * A fixed serialVersionUID keeps serialized rows readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -82123977513994154L;

    private Integer orderNo;

    /**
     * Call times are plain strings that nothing here parses, so their format is whatever the
     * setter was given.
     */
    private String callBgTime;

    private String callEdTime;

    /**
     * A boxed Integer, while orderState is a String, so the two are read and compared as different
     * types.
     */
    private Integer orderResult;
    
    private String busNo;
    
    private String orderState;
    
    private Integer isVali;
    //评价等级
    private Integer rate;
    //评价内容
    private String note;

    
    /**
     * Package-private, unlike the private fields above, so code in this package can read them
     * directly as well as through the getters.
     */
    Integer pageSize;
    Integer pageToal;
    Integer rowTotal;
    
    
    public Integer getPageToal() {
        return pageToal;
    }

    public void setPageToal(Integer pageToal) {
        this.pageToal = pageToal;
    }

    public Integer getRowTotal() {
        return rowTotal;
    }

    public void setRowTotal(Integer rowTotal) {
        this.rowTotal = rowTotal;
    }


    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(Integer orderNo) {
        this.orderNo = orderNo;
    }

    public String getCallBgTime() {
        return callBgTime;
    }

    public void setCallBgTime(String callBgTime) {
        this.callBgTime = callBgTime;
    }

    public String getCallEdTime() {
        return callEdTime;
    }

    public void setCallEdTime(String callEdTime) {
        this.callEdTime = callEdTime;
    }

    public Integer getOrderResult() {
        return orderResult;
    }

    public void setOrderResult(Integer orderResult) {
        this.orderResult = orderResult;
    }

    public String getBusNo() {
        return busNo;
    }

    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public Integer getIsVali() {
        return isVali;
    }

    public void setIsVali(Integer isVali) {
        this.isVali = isVali;
    }

    public Integer getRate() {
        return rate;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
    
    

}
