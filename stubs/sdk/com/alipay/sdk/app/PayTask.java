// Stand-in for the Alipay SDK's PayTask, a billing stand-in: pay answers unpaid (resultStatus 6001, the
// user cancelled) unless a test's answerNextPay set the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String CANCELLED = "resultStatus={6001};memo={用户中途取消支付操作};result={}";
	private static volatile String nextAnswer;

	/** For tests only: the next pay call returns this, e.g. "resultStatus={9000};memo={};result={…}". */
	public static void answerNextPay(String result) {
		nextAnswer = result;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * orderInfo is ignored; Alipay's PayTask opens its pay screen for it.
	 */
	public String pay(String orderInfo) {
		String answer = nextAnswer;
		nextAnswer = null;
		return answer != null ? answer : CANCELLED;
	}
}
