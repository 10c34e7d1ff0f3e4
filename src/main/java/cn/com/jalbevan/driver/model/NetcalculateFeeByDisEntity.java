/*
 * Serializable holder for a fee quote based on distance, with distance, time and total fees as
 * primitive doubles that default to 0.
 */
package cn.com.jalbevan.driver.model;

import java.io.Serializable;

public class NetcalculateFeeByDisEntity implements Serializable{
	private static final long serialVersionUID = -1020438847538413344L;
	 private double    distanceFee;// 里程费
	 private double    timesFee;//时间费  默认为0
	 private double    totalFee;//总价  
	public double getDistanceFee() {
		return distanceFee;
	}
	public void setDistanceFee(double distanceFee) {
		this.distanceFee = distanceFee;
	}
	public double getTimesFee() {
		return timesFee;
	}
	public void setTimesFee(double timesFee) {
		this.timesFee = timesFee;
	}
	/**
	 * The total is set separately. Nothing here adds the distance and time fees into it, so it
	 * holds only what a caller stores.
	 */
	public double getTotalFee() {
		return totalFee;
	}
	public void setTotalFee(double totalFee) {
		this.totalFee = totalFee;
	}
	
	 
}
