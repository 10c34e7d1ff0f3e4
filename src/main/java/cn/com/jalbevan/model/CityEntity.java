/*
 * Holds one city's record as an ORMLite table row keyed by no, and also serves as an entry in an
 * indexablerv city list. The IndexableEntity methods read and overwrite cityName and pinyin
 * directly, so the list's index label and the stored name are the same field. The three sync
 * version accessors convert between int and the stored Integer. Every other accessor passes the
 * boxed value through unchanged.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

import me.yokeyword.indexablerv.IndexableEntity;

public class CityEntity implements Serializable,IndexableEntity {


    /**
     * Primary-key column, so each stored city needs a distinct number, and DAO lookups by id match
     * on this value.
     */
    @DatabaseField(id = true)
    public Integer no;//城市编号

    @DatabaseField
    public String cityName;//城市名字

    @DatabaseField
    public String provinceName;//省份

    @DatabaseField
    public Integer mobile;//城市布控手机号

    @DatabaseField
    public String syncTime;//最后同步时间

    @DatabaseField
    public String provider;//电信拨出号

    @DatabaseField
    public Integer isTest;//是否测试城市 0:不是  1:是

    @DatabaseField
    public String cityIn;//电信呼入号


    @DatabaseField
    public Integer planTime;//刷新时间

    /**
     * Stored as a nullable Integer, but its accessors take and return int, so null can only arrive
     * through ORMLite or serialization, never through the setter.
     */
    @DatabaseField
    private Integer syncBus;//service 接口平台线路版本号

    @DatabaseField
    private Integer syncSubway;//service 接口平台地铁版本号

    @DatabaseField
    private Integer syncGisline;//service 接口平台线路轨迹版本号

    @DatabaseField
    private String subwayImage;// 城市地铁图地址

    @DatabaseField
    private String pinyin;//城市拼音

    /**
     * Sets only the name; every other field, including the primary key no, stays null.
     */
    public CityEntity(String cityName) {
        this.cityName = cityName;
    }

    /**
     * No-argument constructor, which ORMLite needs in order to build instances when it reads rows.
     */
    public CityEntity() {
    }

    public Integer getNo() {
        return no;
    }

    public void setNo(Integer no) {
        this.no = no;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public Integer getMobile() {
        return mobile;
    }

    public void setMobile(Integer mobile) {
        this.mobile = mobile;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public Integer getIsTest() {
        return isTest;
    }

    public void setIsTest(Integer isTest) {
        this.isTest = isTest;
    }

    public String getCityIn() {
        return cityIn;
    }

    public void setCityIn(String cityIn) {
        this.cityIn = cityIn;
    }

    public Integer getPlanTime() {
        return planTime;
    }

    public void setPlanTime(Integer planTime) {
        this.planTime = planTime;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * Auto-unboxes syncBus, so calling this while the field is still null throws
     * NullPointerException.
     */
    public int getSyncBus() {
        return syncBus;
    }

    /**
     * The int argument is boxed on assignment, so this setter cannot put the field back to null.
     */
    public void setSyncBus(int syncBus) {
        this.syncBus = syncBus;
    }

    /**
     * Same unboxing rule as getSyncBus: a null syncSubway throws NullPointerException.
     */
    public int getSyncSubway() {
        return syncSubway;
    }

    public void setSyncSubway(int syncSubway) {
        this.syncSubway = syncSubway;
    }

    /**
     * Same unboxing rule: a null syncGisline throws NullPointerException.
     */
    public int getSyncGisline() {
        return syncGisline;
    }

    public void setSyncGisline(int syncGisline) {
        this.syncGisline = syncGisline;
    }

    public String getSubwayImage() {
        return subwayImage;
    }

    public void setSubwayImage(String subwayImage) {
        this.subwayImage = subwayImage;
    }

    @Override
    public String toString() {
        return "CityEntity{" +
                "no=" + no +
                ", cityName='" + cityName + '\'' +
                ", provinceName='" + provinceName + '\'' +
                ", mobile=" + mobile +
                ", syncTime='" + syncTime + '\'' +
                ", provider='" + provider + '\'' +
                ", isTest=" + isTest +
                ", cityIn='" + cityIn + '\'' +
                ", planTime=" + planTime +
                ", syncBus=" + syncBus +
                ", syncSubway=" + syncSubway +
                ", syncGisline=" + syncGisline +
                ", subwayImage='" + subwayImage + '\'' +
                ", pinyin='" + pinyin + '\'' +
                '}';
    }

    /**
     * Supplies the text the indexable list sorts and groups cities by; it is cityName, so it is
     * null for an instance built with the no-argument constructor until a name is set.
     */
    @Override
    public String getFieldIndexBy() {
        return cityName;
    }

    /**
     * Writes into cityName, so any value the indexing code passes here replaces the display name
     * as well.
     */
    @Override
    public void setFieldIndexBy(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Stores the pinyin the indexing code hands over in the same field that getPinyin and the
     * pinyin column use.
     */
    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }

}
