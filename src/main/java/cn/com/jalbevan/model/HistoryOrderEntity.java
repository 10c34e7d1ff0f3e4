/*
 * Serializable page of order history: three paging counters plus the list of
 * HistoryOrderListEntity rows for that page. The counters and the list are set independently, and
 * nothing here keeps them consistent.
 */
package cn.com.jalbevan.model;

import java.io.Serializable;
import java.util.List;

public class HistoryOrderEntity implements Serializable{
    
    private static final long serialVersionUID = -351136858859527169L;
    private Integer pageSize;
    private Integer pageToal;
    private Integer rowTotal;
    /**
     * The list reference is stored and returned as given, so changes made through any holder of it
     * show up in this object.
     */
    private List<HistoryOrderListEntity> orderList ; 
    
    
    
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
    
    
    public List<HistoryOrderListEntity> getOrderList() {
        return orderList;
    }
    public void setOrderList(List<HistoryOrderListEntity> orderList) {
        this.orderList = orderList;
    }
    
    
}
