/*
 * Serializable holder for one redeemable item as listed. Its int fields default to 0 and its
 * String fields to null, so an unfilled instance reads as item 0 of type 0 with no limits. The
 * flag fields use 0/1 codes, and nothing here validates those codes or the date strings. Each
 * accessor reads or writes a single field, with no derived logic.
 */
package cn.com.jalbevan.model;

import java.io.Serializable;

/**
 * 兑换商品列表实体类
 */

public class ExchangeGoodsEntity implements Serializable {


    /**
     * Primitive int, so an unset number reads as 0 and cannot be told apart from a real item
     * number 0.
     */
    private int goodsNo;//商品编号    int

    private int goodsType;//商品类型    0:商品   1：虚拟商品

    private int goodsScore;//商品所需燃气    int

    /**
     * Because the form is fixed-width yyyy-MM-dd, comparing these strings orders the dates the
     * same way as comparing the dates themselves.
     */
    private String expiryStart;//商品有效期开始时间    格式yyyy-MM-dd

    private String expiryEnd;//商品有效期结束时间    格式yyyy-MM-dd

    /**
     * With the default 0, the two expiry strings are not treated as limits even when they hold
     * values.
     */
    private int isExpiry;//商品是否限制有效期    0:不限制   1：限制

    /**
     * Defaults to 0, so an item not yet filled in reads as unlimited rather than once-only.
     */
    private int exchanceLimit;//商品兑换次数限制    0:不限制   1：只允许兑换一次

    private String goodsContent;//商品兑换内容   String


    /**
     * Read together with goodsDaySurplus: for a limit of 10, a surplus of 0 means nothing is left
     * to redeem that day, while a surplus of 10 means none has been used.
     */
    private int goodsDayLimit;//商品每日可兑换上限   Int

    private int goodsDaySurplus;//商品每日可兑换剩余数量    Int

    /**
     * The three description strings below are independent free text; nothing here combines them or
     * checks that they are present.
     */
    private String goodsRule;//兑换规则描述    String

    private String areaContent;//兑换范围描述    String

    private String otherContent;//温馨提示描述    String


    public String getGoodsRule() {
        return goodsRule;
    }

    public void setGoodsRule(String goodsRule) {
        this.goodsRule = goodsRule;
    }

    public String getAreaContent() {
        return areaContent;
    }

    public void setAreaContent(String areaContent) {
        this.areaContent = areaContent;
    }

    public String getOtherContent() {
        return otherContent;
    }

    public void setOtherContent(String otherContent) {
        this.otherContent = otherContent;
    }

    public int getGoodsDayLimit() {
        return goodsDayLimit;
    }

    public void setGoodsDayLimit(int goodsDayLimit) {
        this.goodsDayLimit = goodsDayLimit;
    }

    public int getGoodsDaySurplus() {
        return goodsDaySurplus;
    }

    public void setGoodsDaySurplus(int goodsDaySurplus) {
        this.goodsDaySurplus = goodsDaySurplus;
    }

    public String getExpiryStart() {
        return expiryStart;
    }

    public void setExpiryStart(String expiryStart) {
        this.expiryStart = expiryStart;
    }

    public String getExpiryEnd() {
        return expiryEnd;
    }

    public void setExpiryEnd(String expiryEnd) {
        this.expiryEnd = expiryEnd;
    }

    public int getIsExpiry() {
        return isExpiry;
    }

    public void setIsExpiry(int isExpiry) {
        this.isExpiry = isExpiry;
    }

    public int getExchanceLimit() {
        return exchanceLimit;
    }

    public void setExchanceLimit(int exchanceLimit) {
        this.exchanceLimit = exchanceLimit;
    }

    public String getGoodsContent() {
        return goodsContent;
    }

    public void setGoodsContent(String goodsContent) {
        this.goodsContent = goodsContent;
    }

    public int getGoodsNo() {
        return goodsNo;
    }

    public void setGoodsNo(int goodsNo) {
        this.goodsNo = goodsNo;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public int getGoodsScore() {
        return goodsScore;
    }

    public void setGoodsScore(int goodsScore) {
        this.goodsScore = goodsScore;
    }

    @Override
    public String toString() {
        return "ExchangeGoodsEntity [goodsNo=" + goodsNo + ", goodsType="
                + goodsType + ", goodsScore=" + goodsScore + ", expiryStart="
                + expiryStart + ", expiryEnd=" + expiryEnd + ", isExpiry="
                + isExpiry + ", exchanceLimit=" + exchanceLimit
                + ", goodsContent=" + goodsContent + ", goodsDayLimit="
                + goodsDayLimit + ", goodsDaySurplus=" + goodsDaySurplus
                + ", goodsRule=" + goodsRule + ", areaContent=" + areaContent
                + ", otherContent=" + otherContent + "]";
    }


}
