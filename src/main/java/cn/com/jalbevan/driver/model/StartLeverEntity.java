/*
 * Serializable holder for driver statistics: a double rating, an in-app score, the total order
 * count and the finished order count.
 */
package cn.com.jalbevan.driver.model;

import java.io.Serializable;

public class StartLeverEntity implements Serializable{
	private static final long serialVersionUID = 7848438294617110148L;
	/**评分**/
	private double generalRate;  
	/**应用内评价**/
	private int  appScore;
	/**总接单**/
	private int  generalOrderNum;
	/**完成**/
	private int  generalOrderFinNum;
	public double getGeneralRate() {
		return generalRate;
	}
	public void setGeneralRate(double generalRate) {
		this.generalRate = generalRate;
	}
	public int getAppScore() {
		return appScore;
	}
	public void setAppScore(int appScore) {
		this.appScore = appScore;
	}
	public int getGeneralOrderNum() {
		return generalOrderNum;
	}
	public void setGeneralOrderNum(int generalOrderNum) {
		this.generalOrderNum = generalOrderNum;
	}
	/**
	 * The finished count is kept separately from the total. A completion ratio must guard against
	 * a zero total: integer division 5/0 throws ArithmeticException, while with a total of 8 and 6
	 * finished, 6*100/8 gives 75.
	 */
	public int getGeneralOrderFinNum() {
		return generalOrderFinNum;
	}
	public void setGeneralOrderFinNum(int generalOrderFinNum) {
		this.generalOrderFinNum = generalOrderFinNum;
	} 
}
