/*
 * Serializable record for one order in a history list, with its number, mode, route names,
 * distance, fees, time text and three state codes. It only holds values through getters and
 * setters, and toString lists every field for logging.
 */
package cn.com.jalbevan.driver.model;

import java.io.Serializable;

public class NetHistoryOrderEntity implements Serializable {
	/**
	 * A fixed serialVersionUID means a serialized copy still loads after a rebuild, as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = -7880771147063764580L;

	private int orderNo;
	private int runMode;
	private String fromName;
	private String toName;
	/**
	 * Distance is a primitive int while the fees and time are strings, so an unset distance reads
	 * as 0 and an unset fee as null.
	 */
	private int realDistance;
	private String realDistanceFee;
	private String totalFee;
	private String grabDbTime;
	/**
	 * The three state codes are primitive ints that default to 0 when the source gives no value,
	 * so 0 cannot be told apart from a missing value.
	 */
	private int orderState;
	private int userPayState;
	private int userComplainState;

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public int getRunMode() {
		return runMode;
	}

	public void setRunMode(int runMode) {
		this.runMode = runMode;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getToName() {
		return toName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public int getRealDistance() {
		return realDistance;
	}

	public void setRealDistance(int realDistance) {
		this.realDistance = realDistance;
	}

	/**
	 * Returned as stored text, so it must be parsed before any arithmetic.
	 */
	public String getRealDistanceFee() {
		return realDistanceFee;
	}

	public void setRealDistanceFee(String realDistanceFee) {
		this.realDistanceFee = realDistanceFee;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getGrabDbTime() {
		return grabDbTime;
	}

	public void setGrabDbTime(String grabDbTime) {
		this.grabDbTime = grabDbTime;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public int getUserPayState() {
		return userPayState;
	}

	public void setUserPayState(int userPayState) {
		this.userPayState = userPayState;
	}

	public int getUserComplainState() {
		return userComplainState;
	}

	public void setUserComplainState(int userComplainState) {
		this.userComplainState = userComplainState;
	}

	@Override
	public String toString() {
		// Prints all eleven fields. A field added to the class must be added here too, or it will
		// be missing from log output.
		return "NetHistoryOrderEntity [orderNo=" + orderNo + ", runMode="
				+ runMode + ", fromName=" + fromName + ", toName=" + toName
				+ ", realDistance=" + realDistance + ", realDistanceFee="
				+ realDistanceFee + ", totalFee=" + totalFee + ", grabDbTime="
				+ grabDbTime + ", orderState=" + orderState + ", userPayState="
				+ userPayState + ", userComplainState=" + userComplainState
				+ "]";
	}

}
