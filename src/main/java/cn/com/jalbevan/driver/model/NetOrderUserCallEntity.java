/*
 * Serializable holder for the order number sent when a phone call is reported. Its field is
 * package-private, so same-package code may also set it directly.
 */
package cn.com.jalbevan.driver.model;

import java.io.Serializable;

/** 
* 打电话通知服务器ENTITY
*/
public class NetOrderUserCallEntity implements Serializable {
    private static final long serialVersionUID = 7955683815222134286L;
    
    /** 订单编号 **/
    Integer orderNo;

    public Integer getOrderNo() {
    	return orderNo;
    }

    public void setOrderNo(Integer orderNo) {
    	this.orderNo = orderNo;
    }
}
