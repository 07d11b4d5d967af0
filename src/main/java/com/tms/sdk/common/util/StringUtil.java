package com.tms.sdk.common.util;

public class StringUtil {

	public static boolean isEmpty(String param) {
		return param == null || "".equals(param);
	}

	public static boolean anyEmpty(String[] params) {
		for (String param : params) {
			if (StringUtil.isEmpty(param)) return true;
		}

		return false;
	}

	/**
	 * 16진수 형태의 문자열로 변환
	 * number가 0~15 일 경우 앞에 0을 padding
	 * @param n 변환하고자 하는 숫자
	 * @return 변환된 문자열
	 */
	public static String toHexString(int n) {

		String result = "";

		if (n >= 0 && n < 16) {
			result = "0" + Integer.toHexString(n);
		}
		else {
			result = Integer.toHexString(n);
		}

		return result;

	}
}
