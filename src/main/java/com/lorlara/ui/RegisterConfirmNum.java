/*
 * Plain data holder for one registration check: a phone number, a confirmation number and two
 * flags, set through the four-argument constructor or the setters and read back through matching
 * getters.
 */
package com.lorlara.ui;

public class RegisterConfirmNum {
	private String mPhoneNumber;
	private String mConfirmNumber;
	/**
	 * Both flags are stored and returned without any logic; nothing here ties them to the two
	 * strings.
	 */
	private boolean mIsHadConfirmNumber;
	private boolean mIsCorrectMapvalue;
	/**
	 * Leaves both strings null and both flags false.
	 */
	public RegisterConfirmNum() {

	}

	public RegisterConfirmNum(String mPhoneNumber, String mConfirmNumber,
			boolean mIsHadConfirmNumber, boolean mIsCorrectMapvalue) {
		this.mPhoneNumber = mPhoneNumber;
		this.mConfirmNumber = mConfirmNumber;
		this.mIsHadConfirmNumber = mIsHadConfirmNumber;
		this.mIsCorrectMapvalue = mIsCorrectMapvalue;
	}

	public boolean ismIsCorrectMapvalue() {
		return mIsCorrectMapvalue;
	}

	public void setmIsCorrectMapvalue(boolean mIsCorrectMapvalue) {
		this.mIsCorrectMapvalue = mIsCorrectMapvalue;
	}

	public String getmPhoneNumber() {
		return mPhoneNumber;
	}

	public void setmPhoneNumber(String mPhoneNumber) {
		this.mPhoneNumber = mPhoneNumber;
	}

	public String getmConfirmNumber() {
		return mConfirmNumber;
	}

	public void setmConfirmNumber(String mConfirmNumber) {
		this.mConfirmNumber = mConfirmNumber;
	}

	public boolean ismIsHadConfirmNumber() {
		return mIsHadConfirmNumber;
	}

	public void setmIsHadConfirmNumber(boolean mIsHadConfirmNumber) {
		this.mIsHadConfirmNumber = mIsHadConfirmNumber;
	}
}
