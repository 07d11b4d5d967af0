/*
 * Supplies the shop's base URLs. getWebName picks one by nBuildMode, where only the release mode
 * is defined, so any other mode value returns an empty string. getSSLWebName replaces the first
 * "http" with "https".
 */
package com.velravio;

public class WebUriName {

	public final static int FOR_RELEASE = 0;

	public static int nBuildMode = FOR_RELEASE;

	public static String getWebName() {

		String strUrl = "";

		switch (nBuildMode) {

		case FOR_RELEASE:
			
				strUrl = "http://m.shop.example";

			break;

		}

		return strUrl;
	}

	public static String getSSLWebName() {
		return getWebName().replaceFirst("http", "https");																							
	}

	public static String getRealWebName() {

		String strUrl = "http://m.shop.example";

		return strUrl;
	}

	public static String getImageServer() {
		String strUrl = "http://image.shop.example";

		return strUrl;

	}

}
