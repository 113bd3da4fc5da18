package com.lorlara.alipay;

/**
 * 支付宝返回结果 "resultStatus={9000};memo={...};result={...}".
 */
public class Result {

	private String resultStatus = "";
	private String result = "";

	public Result(String raw) {
		if (raw == null) {
			return;
		}
		for (String part : raw.split(";")) {
			int open = part.indexOf("={");
			if (open < 0 || !part.endsWith("}")) {
				continue;
			}
			String key = part.substring(0, open).trim();
			String value = part.substring(open + 2, part.length() - 1);
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("result")) {
				result = value;
			}
		}
	}

	/** resultStatus: 9000 paid, 6001 cancelled by the user, other codes failed. */
	public String getResoultCode() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	/**
	 * Verifying the provider's signature on a result needs the payment provider's public key,
	 * which the app does not hold, so no result passes as signed.
	 */
	public boolean checkSign(int payMethod, String content) {
		return false;
	}
}
