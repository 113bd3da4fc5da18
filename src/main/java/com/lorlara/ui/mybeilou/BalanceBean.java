/*
 * Holds a user's account balance figures with a plain getter and setter per field: balance, refund
 * and transfer amounts as strings, the remaining score, and an exchange tip and rate.
 */
package com.lorlara.ui.mybeilou;

/**
 * 账户余额
 */
public class BalanceBean {
	
	/**
	 * Amounts are stored as strings, so no arithmetic or rounding happens in this class; score and
	 * exchangeRate are its only int fields.
	 */
	private String balance;
	/**
	 * 剩余积分
	 */
	private int score;
	/**
	 * 返还货款
	 */
	private String refundBalance;
	/**
	 * 转账款
	 */
	private String transferBalance;
	
	private String exchangeTip;
	
	private int exchangeRate;
	
	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getRefundBalance() {
		return refundBalance;
	}

	public void setRefundBalance(String refundBalance) {
		this.refundBalance = refundBalance;
	}

	public String getTransferBalance() {
		return transferBalance;
	}

	public void setTransferBalance(String transferBalance) {
		this.transferBalance = transferBalance;
	}

	public String getExchangeTip() {
		return exchangeTip;
	}

	public void setExchangeTip(String exchangeTip) {
		this.exchangeTip = exchangeTip;
	}

	public int getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(int exchangeRate) {
		this.exchangeRate = exchangeRate;
	}
}
