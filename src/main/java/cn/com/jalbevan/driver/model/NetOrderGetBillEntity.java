/*
 * Itemised bill for one order, with distance, time, fee parts and the airport-pickup flag and fee.
 * Fields are mapped by ORMLite so a bill can be stored as a table row, and the class is
 * Serializable so it can be passed between Android components. Counts are boxed Integers that may
 * be null, and money values are kept as strings.
 */
package cn.com.jalbevan.driver.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class NetOrderGetBillEntity implements Serializable {

	private static final long serialVersionUID = -5757795923631041312L;

	/**
	 * ORMLite uses this public field as the primary key, so two bills with the same id map to the
	 * same row. It has no accessors and is set directly.
	 */
	@DatabaseField(id = true)
	public Integer id;

	/** 实际里程 **/
	@DatabaseField
	private Integer realDistance;
	/** 实际时间 **/
	@DatabaseField
	private Integer realTimes;
	/** 计程费 **/
	@DatabaseField
	private String realDistanceFee;
	/** 计时费 **/
	@DatabaseField
	private String realTimesFee;
	/** 额外费用汇总 **/
	@DatabaseField
	private String extraTeeTotal;
	/** 高速费 **/
	@DatabaseField
	private String extraFeeHigh;
	/** 过路费 **/
	@DatabaseField
	private String extraFeeToll;
	/** 停车费 **/
	@DatabaseField
	private String extraFeePark;
	/** 其他费用 **/
	@DatabaseField
	private String extraFeeOther;
	/** 是否有接机费用 **/
	@DatabaseField
	private Integer isFare;
	/** 接机费 **/
	@DatabaseField
	private String fareFee;

	/**
	 * Boxed value that is null when it was never set. Unboxing it into an int then throws
	 * NullPointerException, so check for null first.
	 */
	public Integer getRealDistance() {
		return realDistance;
	}

	public void setRealDistance(Integer realDistance) {
		this.realDistance = realDistance;
	}

	public Integer getRealTimes() {
		return realTimes;
	}

	public void setRealTimes(Integer realTimes) {
		this.realTimes = realTimes;
	}

	/**
	 * Fee strings are returned as stored and must be parsed before they are added up.
	 */
	public String getRealDistanceFee() {
		return realDistanceFee;
	}

	public void setRealDistanceFee(String realDistanceFee) {
		this.realDistanceFee = realDistanceFee;
	}

	public String getRealTimesFee() {
		return realTimesFee;
	}

	public void setRealTimesFee(String realTimesFee) {
		this.realTimesFee = realTimesFee;
	}

	/**
	 * Stored as its own column. No code here derives it from the high-speed, toll, parking and
	 * other fees, so setting one part does not change this total.
	 */
	public String getExtraTeeTotal() {
		return extraTeeTotal;
	}

	public void setExtraTeeTotal(String extraTeeTotal) {
		this.extraTeeTotal = extraTeeTotal;
	}

	public String getExtraFeeHigh() {
		return extraFeeHigh;
	}

	public void setExtraFeeHigh(String extraFeeHigh) {
		this.extraFeeHigh = extraFeeHigh;
	}

	public String getExtraFeeToll() {
		return extraFeeToll;
	}

	public void setExtraFeeToll(String extraFeeToll) {
		this.extraFeeToll = extraFeeToll;
	}

	public String getExtraFeePark() {
		return extraFeePark;
	}

	public void setExtraFeePark(String extraFeePark) {
		this.extraFeePark = extraFeePark;
	}

	public String getExtraFeeOther() {
		return extraFeeOther;
	}

	public void setExtraFeeOther(String extraFeeOther) {
		this.extraFeeOther = extraFeeOther;
	}

	/**
	 * Boxed flag that is null when unset, so a null check is needed before comparing it as an int.
	 */
	public Integer getIsFare() {
		return isFare;
	}

	public void setIsFare(Integer isFare) {
		this.isFare = isFare;
	}

	/**
	 * Kept separately from the flag above, so the fee may hold a value whatever the flag says.
	 */
	public String getFareFee() {
		return fareFee;
	}

	public void setFareFee(String fareFee) {
		this.fareFee = fareFee;
	}

}
