/*
 * Serializable holder for the result of an electronic payment: pay type, trade result and payment
 * URL, all as strings. toString prints all three fields for logging.
 */
package cn.com.jalbevan.driver.model;

import java.io.Serializable;

/**
 * 司機 如果是電子支付 payType =支付類型 tradeResult= 交易結果 paylUrl= 支付url。
 */
public class PayEntity implements Serializable {

    private static final long serialVersionUID = -2189481113350161376L;

    private String payType;
    private String tradeResult;
    private String payUrl;

    public String getPayType() {
    	return payType;
    }

    public void setPayType(String payType) {
    	this.payType = payType;
    }

    public String getTradeResult() {
    	return tradeResult;
    }

    public void setTradeResult(String tradeResult) {
    	this.tradeResult = tradeResult;
    }

    public String getPayUrl() {
    	return payUrl;
    }

    public void setPayUrl(String payUrl) {
    	this.payUrl = payUrl;
    }

	@Override
	public String toString() {
		// The output includes payUrl in full, so logging this prints the payment URL.
		return "PayEntity [payType=" + payType + ", tradeResult="
				+ tradeResult + ", payUrl=" + payUrl + "]";
	}

    
}
