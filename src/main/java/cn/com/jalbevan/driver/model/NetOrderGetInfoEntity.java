/*
 * Full detail of one ride-hailing order: order and passenger numbers, planned distance, time and
 * fee, the assigned vehicle and driver, the destination name and coordinates, run mode and waiting
 * validity. All fields are ORMLite columns with the public id as primary key, and the class is
 * Serializable so it can be passed in intents or bundles. Numeric fields are boxed Integers and
 * read as null when absent, while fees, coordinates and the rating are strings.
 */
package cn.com.jalbevan.driver.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class NetOrderGetInfoEntity implements Serializable{
	/**
	 * A fixed version id lets stored serialized copies load after a rebuild if the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 3373505732605420217L;
        /**
         * Primary key for ORMLite and the only public field. It has no getter or setter and is
         * read and written directly.
         */
        @DatabaseField(id = true)
        public Integer id;
        
	/** 订单编号 **/
        @DatabaseField
	private Integer orderNo;
	/** 订单电话 **/
        @DatabaseField
	private String userTel;
	/** 乘客编号 **/
        @DatabaseField
	private Integer userNo;
	/** 计划里程 **/
        @DatabaseField
	private Integer planDis;
	/** 计划时间 **/
        @DatabaseField
	private Integer planTimes;
	/** 计划费用 **/
        @DatabaseField
	private String planFee;
	/** 乘务员是否发起电话 **/
        @DatabaseField
	private Integer callTelFlag;
	/** 显示状态 **/
        @DatabaseField
	private Integer orderState;

	// =========================网约车司机信息============================
	/** 车辆编号 **/
        @DatabaseField
	private Integer busNo;
	/** 车牌 **/
        @DatabaseField
	private String busPlate;
	/** 品牌 **/
        @DatabaseField
	private String busBrand;
	/** 子品牌 **/
        @DatabaseField
	private String busBrandMode;
	/** 车颜色 **/
        @DatabaseField
	private String busColour;
	/** 网约车编号 **/
        @DatabaseField
	private Integer netDriverNo;
	/** 网约车司机 **/
        @DatabaseField
	private String netDriverName;
	/** 司机电话 **/
        @DatabaseField
	private String netDriverTel;
	/** 司机评分 **/
        @DatabaseField
	private String generalDriverRate;

	/** 目的地 **/
        @DatabaseField
        private String toName;
        /**
         * The doc comment below sits between the annotation and the field, but the annotation
         * still applies to the field underneath.
         */
        @DatabaseField
        /** 用车类型 **/
        private Integer runMode;
        /**
         * Latitude and longitude are kept as text, so they must be parsed to numbers before map or
         * distance use. Either one may be null.
         */
        @DatabaseField
	/**目的地纬度**/
	private String toLat;
        @DatabaseField
	/**目的地经度***/
	private String toLng;
        /**
         * Boxed and nullable. No unit for the validity period is defined in this class.
         */
        @DatabaseField
	/**等待有效期**/
	private Integer waitCustomerValidity;
        
        /**
         * Returns null until set. Unboxing to int without a check throws.
         */
        public Integer getOrderNo() {
        	return orderNo;
        }

        public void setOrderNo(Integer orderNo) {
        	this.orderNo = orderNo;
        }

        /**
         * Phone numbers are plain strings with no format check here.
         */
        public String getUserTel() {
        	return userTel;
        }

        public void setUserTel(String userTel) {
        	this.userTel = userTel;
        }

        public Integer getUserNo() {
        	return userNo;
        }

        public void setUserNo(Integer userNo) {
        	this.userNo = userNo;
        }

        /**
         * Planned distance, time and fee are three separate values. No code here keeps them
         * consistent with each other.
         */
        public Integer getPlanDis() {
        	return planDis;
        }

        public void setPlanDis(Integer planDis) {
        	this.planDis = planDis;
        }

        public Integer getPlanTimes() {
        	return planTimes;
        }

        public void setPlanTimes(Integer planTimes) {
        	this.planTimes = planTimes;
        }

        /**
         * Fee text is returned as stored and must be parsed before any calculation.
         */
        public String getPlanFee() {
        	return planFee;
        }

        public void setPlanFee(String planFee) {
        	this.planFee = planFee;
        }

        /**
         * Nullable flag, so compare it through equals rather than unboxing.
         */
        public Integer getCallTelFlag() {
        	return callTelFlag;
        }

        public void setCallTelFlag(Integer callTelFlag) {
        	this.callTelFlag = callTelFlag;
        }

        /**
         * Nullable state code whose values are not defined in this class.
         */
        public Integer getOrderState() {
        	return orderState;
        }

        public void setOrderState(Integer orderState) {
        	this.orderState = orderState;
        }
        
        public Integer getBusNo() {
        	return busNo;
        }        
        
        public void setBusNo(Integer busNo) {
        	this.busNo = busNo;
        }        

        /**
         * Plate, brand, sub-brand and colour are free strings shown as received.
         */
        public String getBusPlate() {
        	return busPlate;
        }        

        public void setBusPlate(String busPlate) {
        	this.busPlate = busPlate;
        }        

        public String getBusBrand() {
        	return busBrand;
        }        

        public void setBusBrand(String busBrand) {
        	this.busBrand = busBrand;
        }        

        public String getBusBrandMode() {
        	return busBrandMode;
        }        

        public void setBusBrandMode(String busBrandMode) {
        	this.busBrandMode = busBrandMode;
        }        

        public String getBusColour() {
        	return busColour;
        }        

        public void setBusColour(String busColour) {
        	this.busColour = busColour;
        }        

        /**
         * Nullable driver number, separate from the vehicle number above.
         */
        public Integer getNetDriverNo() {
        	return netDriverNo;
        }        

        public void setNetDriverNo(Integer netDriverNo) {
        	this.netDriverNo = netDriverNo;
        }        

        public String getNetDriverName() {
        	return netDriverName;
        }        

        public void setNetDriverName(String netDriverName) {
        	this.netDriverName = netDriverName;
        }        

        public String getNetDriverTel() {
        	return netDriverTel;
        }        

        public void setNetDriverTel(String netDriverTel) {
        	this.netDriverTel = netDriverTel;
        }        

        /**
         * Rating is kept as a string, unlike the double rating in StartLeverEntity, so convert it
         * before numeric comparison.
         */
        public String getGeneralDriverRate() {
        	return generalDriverRate;
        }        

        public void setGeneralDriverRate(String generalDriverRate) {
        	this.generalDriverRate = generalDriverRate;
        }
        /**
         * Nullable mode code. Callers must handle null before switching on it.
         */
        public Integer getRunMode() {
        	return runMode;
        }        

        public void setRunMode(Integer runMode) {
        	this.runMode = runMode;
        }

        public String getToName() {
        	return toName;
        }

        public void setToName(String toName) {
        	this.toName = toName;
        }

        public String getToLat() {
        	return toLat;
        }

        public void setToLat(String toLat) {
        	this.toLat = toLat;
        }

        public String getToLng() {
        	return toLng;
        }

        public void setToLng(String toLng) {
        	this.toLng = toLng;
        }

        /**
         * Returns null when no validity was provided.
         */
        public Integer getWaitCustomerValidity() {
        	return waitCustomerValidity;
        }

        public void setWaitCustomerValidity(Integer waitCustomerValidity) {
        	this.waitCustomerValidity = waitCustomerValidity;
        }

}
