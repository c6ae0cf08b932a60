/*
 * Holds the raw Alipay result string in the static sResult and pulls the status code out of it.
 * sError maps status codes to messages.
 */
package com.galnovik.car.pay;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付结果返回
 */
public class Result {
	private static final Map<String, String> sError = new HashMap<String, String>();
	
	static {
		sError.put("9000", "操作成功");
		sError.put("4000", "系统异常");
		sError.put("4001", "数据格式不正确");
		sError.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
		sError.put("4004", "该用户已解除绑定");
		sError.put("4005", "绑定失败或没有绑定");
		sError.put("4006", "订单支付失败");
		sError.put("4010", "重新绑定账户");
		sError.put("6000", "支付服务正在进行升级操作");
		sError.put("6001", "用户中途取消支付操作");
		sError.put("7001", "网页支付失败");
	}
	
	public static String sResult;
	
	/**
	 * 取出支付结果中 resultStatus= 与 ;memo 之间的状态码
	 */
	public static String getResult() {
		// Braces are removed first, so resultStatus={9000};memo={} becomes resultStatus=9000;memo=
		// and the text between the tags is 9000. A null sResult makes replace throw.
		return getContent(sResult.replace("{", "").replace("}", ""),
			"resultStatus=", ";memo");
	}
	
	/**
	 * If endTag is missing, indexOf gives -1 and substring throws; the exception is printed and
	 * the whole src is returned.
	 */
	private static String getContent(String src, String startTag, String endTag) {
		String content = src;
		int start = src.indexOf(startTag) + startTag.length();
		try {
			if (endTag != null) {
				int end = src.indexOf(endTag);
				content = src.substring(start, end);
			} else {
				content = src.substring(start);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}
}
