/*
 * ORMLite-mapped city row keyed by a String cityNo. It carries name and pinyin forms,
 * charge-related text, version numbers for several data sets, a refresh time and a subway image
 * reference. Unlike CityEntity, it keeps isTest as a String, and its three sync accessors take and
 * return Integer, so null passes through without unboxing. Every field is a plain value with a
 * matching getter and setter and no derived logic.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class NewCityEntity implements Serializable {

	/**
	 * The key is a String, so city numbers compare as text: "010" and "10" would be stored as
	 * different rows.
	 */
	@DatabaseField(id = true)
	public String cityNo;//城市编号
	@DatabaseField
	public String cityName;//城市名字

	/**
	 * Stored as given; nothing here derives it from cityName or checks that it matches
	 * cityFullPinYin.
	 */
	@DatabaseField
	public String cityCapital;//城市名字首字母

	@DatabaseField
	public String cityFullPinYin;//城市名字全拼音

	@DatabaseField
	public String cityNote;//是否收费

	@DatabaseField
	public String cityCodeCharge;//城市编码收费规则

	/**
	 * A boxed Integer column, so a city without this version stores null rather than 0.
	 */
	@DatabaseField
	public Integer cityNoBus;//自动播报版本号

	@DatabaseField
	public String creatDate;//创建时间

	@DatabaseField
	public Integer planTime;//刷新时间

	/**
	 * Private, like the other sync fields and subwayImage, so it is reachable only through its
	 * Integer accessors.
	 */
	@DatabaseField
	private Integer syncBus;//service 接口平台线路版本号

	@DatabaseField
	private Integer syncSubway;//service 接口平台地铁版本号

	@DatabaseField
	private Integer syncGisline;//service 接口平台线路轨迹版本号

	@DatabaseField
	private String subwayImage;// 城市地铁图地址

	/**
	 * Text rather than a number, so any check on it must compare against the strings "0" and "1",
	 * not int values.
	 */
	@DatabaseField
	public String isTest;//是否测试城市 0:不是  1:是

	public String getCityNo() {
		return cityNo;
	}

	public void setCityNo(String cityNo) {
		this.cityNo = cityNo;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityCapital() {
		return cityCapital;
	}

	public void setCityCapital(String cityCapital) {
		this.cityCapital = cityCapital;
	}

	public String getCityFullPinYin() {
		return cityFullPinYin;
	}

	public void setCityFullPinYin(String cityFullPinYin) {
		this.cityFullPinYin = cityFullPinYin;
	}

	public String getCityNote() {
		return cityNote;
	}

	public void setCityNote(String cityNote) {
		this.cityNote = cityNote;
	}

	public String getCityCodeCharge() {
		return cityCodeCharge;
	}

	public void setCityCodeCharge(String cityCodeCharge) {
		this.cityCodeCharge = cityCodeCharge;
	}

	public Integer getCityNoBus() {
		return cityNoBus;
	}

	public void setCityNoBus(Integer cityNoBus) {
		this.cityNoBus = cityNoBus;
	}

	public String getCreatDate() {
		return creatDate;
	}

	public void setCreatDate(String creatDate) {
		this.creatDate = creatDate;
	}

	public Integer getPlanTime() {
		return planTime;
	}

	public void setPlanTime(Integer planTime) {
		this.planTime = planTime;
	}

	/**
	 * Returns the boxed value, which may be null, so a caller must check it before unboxing.
	 */
	public Integer getSyncBus() {
		return syncBus;
	}

	public void setSyncBus(Integer syncBus) {
		this.syncBus = syncBus;
	}

	public Integer getSyncSubway() {
		return syncSubway;
	}

	public void setSyncSubway(Integer syncSubway) {
		this.syncSubway = syncSubway;
	}

	public Integer getSyncGisline() {
		return syncGisline;
	}

	public void setSyncGisline(Integer syncGisline) {
		this.syncGisline = syncGisline;
	}

	public String getSubwayImage() {
		return subwayImage;
	}

	public void setSubwayImage(String subwayImage) {
		this.subwayImage = subwayImage;
	}

	public String getIsTest() {
		return isTest;
	}

	public void setIsTest(String isTest) {
		this.isTest = isTest;
	}

	@Override
	public String toString() {
		return "NewCityEntity{" +
				"cityNo='" + cityNo + '\'' +
				", cityName='" + cityName + '\'' +
				", cityCapital='" + cityCapital + '\'' +
				", cityFullPinYin=" + cityFullPinYin +
				", cityNote='" + cityNote + '\'' +
				", cityCodeCharge='" + cityCodeCharge + '\'' +
				", cityNoBus=" + cityNoBus +
				", creatDate='" + creatDate + '\'' +
				", planTime=" + planTime +
				", syncBus=" + syncBus +
				", syncSubway=" + syncSubway +
				", syncGisline=" + syncGisline +
				", subwayImage='" + subwayImage + '\'' +
				", isTest='" + isTest + '\'' +
				'}';
	}
}
