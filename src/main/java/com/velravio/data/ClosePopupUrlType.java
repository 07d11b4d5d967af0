/*
 * Lists URL fragments whose pages should be closed as popups, each with a title that is empty or a
 * delivery-tracking label. Matching is plain substring containment against a full URL. contains
 * answers whether any entry matches, and getTitle returns the matching entry's title.
 */
package com.velravio.data;

// 팝업을 닫기를 원할 시 url 과 타이틀 정의
public enum ClosePopupUrlType {
	JEJUDO("air.jejudo.com",""),
	MRMENTION("mrmention.co.kr",""),

	//---배송조회----
	DOORTODOOR("doortodoor.co.kr","배송조회"),
	LLOGIS("ftr.alps.llogis.com","배송조회"),
	ILOGEN("ilogen.com","배송조회"),
	EPOST("service.epost.go.kr","배송조회"),
	HANJIN("hanjin.co.kr","배송조회"),
	KGB("kgbls.co.kr","배송조회"),
	KDEXP("kdexp.com","배송조회"),
	KGYELLOWCAP("kgyellowcap.co.kr","배송조회"),
	IDREAMLOGIS("idreamlogis.com","배송조회"),
	INNOGIS("innogis.net","배송조회"),
	ILYANGLOGIS("ilyanglogis.com","배송조회"),
	CYBER1001("cyber1001.co.kr","배송조회"),
	DAESINLOGISTICS("home.daesinlogistics.co.kr","배송조회"),
	GSMNTION("gsmnton.com","배송조회"),
	GSIEXPRESS("gsiexpress.com","배송조회"),
	DELIVERYTRACKING("deliverytracking.kr","배송조회"),
	GTXLOGIS("gtxlogis.co.kr","배송조회"),
	KUNYOUNG("kunyoung.com","배송조회"),
	ZOOMMAOK("deli-tracking.zoommaok.com","배송조회"),
	LSLOGIS("lslogis.com","배송조회"),
	TPMSYSTEMS("tpmsystems.cafe24.com","배송조회"),
	NHLOGIS("ex.nhlogis.co.kr","배송조회"),
	QRUN("211.253.38.245","배송조회");

	public String url;
	public String title;

	ClosePopupUrlType(String url, String title) {
		this.url = url;
		this.title = title;
	}

	/**
	 * The fragment may appear anywhere in the URL, including its path or query, and the loop
	 * checks every entry without stopping early. A null url throws NullPointerException.
	 */
	public static boolean contains(String url) {
		boolean result = false;

		for (ClosePopupUrlType closePopupUrlType : values()) {
			if (url.contains(closePopupUrlType.url)) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * If several fragments match, the entry declared last wins. An entry with an empty title
	 * returns "", the same as no match at all, while any delivery-tracking entry returns its
	 * shared label.
	 */
	public static String getTitle(String url) {
		ClosePopupUrlType closePopupUrlType = null;
		for (ClosePopupUrlType type : values()) {
			if (url.contains(type.url)) {
				closePopupUrlType = type;
			}
		}

		return closePopupUrlType == null ? "" : closePopupUrlType.title;
	}


}
