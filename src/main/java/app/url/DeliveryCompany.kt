/*
 * Maps host strings of delivery-tracking sites to a label. Both lookups test whether the URL
 * contains an entry's host anywhere as a substring, not by parsing the host. JEJUDO and MRMENTION
 * carry empty labels. A URL that matches only those entries passes matchesAny, but findLabel
 * returns an empty string for it.
 */
package app.url

enum class DeliveryCompany(val url: String, val label: String) {
    JEJUDO("air.jejudo.com", ""),
    MRMENTION("mrmention.co.kr", ""),

    DOORTODOOR("doortodoor.co.kr", "\ubc30\uc1a1\uc870\ud68c"),
    LLOGIS("ftr.alps.llogis.com", "\ubc30\uc1a1\uc870\ud68c"),
    ILOGEN("ilogen.com", "\ubc30\uc1a1\uc870\ud68c"),
    EPOST("service.epost.go.kr", "\ubc30\uc1a1\uc870\ud68c"),
    HANJIN("hanjin.co.kr", "\ubc30\uc1a1\uc870\ud68c"),
    KGB("kgbls.co.kr", "\ubc30\uc1a1\uc870\ud68c"),
    KDEXP("kdexp.com", "\ubc30\uc1a1\uc870\ud68c"),
    KGYELLOWCAP("kgyellowcap.co.kr", "\ubc30\uc1a1\uc870\ud68c"),
    IDREAMLOGIS("idreamlogis.com", "\ubc30\uc1a1\uc870\ud68c"),
    INNOGIS("innogis.net", "\ubc30\uc1a1\uc870\ud68c"),
    ILYANGLOGIS("ilyanglogis.com", "\ubc30\uc1a1\uc870\ud68c"),
    CYBER1001("cyber1001.co.kr", "\ubc30\uc1a1\uc870\ud68c"),
    DAESINLOGISTICS("home.daesinlogistics.co.kr", "\ubc30\uc1a1\uc870\ud68c"),
    GSMNTION("gsmnton.com", "\ubc30\uc1a1\uc870\ud68c"),
    GSIEXPRESS("gsiexpress.com", "\ubc30\uc1a1\uc870\ud68c"),
    DELIVERYTRACKING("deliverytracking.kr", "\ubc30\uc1a1\uc870\ud68c"),
    GTXLOGIS("gtxlogis.co.kr", "\ubc30\uc1a1\uc870\ud68c"),
    KUNYOUNG("kunyoung.com", "\ubc30\uc1a1\uc870\ud68c"),
    ZOOMMAOK("deli-tracking.zoommaok.com", "\ubc30\uc1a1\uc870\ud68c"),
    LSLOGIS("lslogis.com", "\ubc30\uc1a1\uc870\ud68c"),
    TPMSYSTEMS("tpmsystems.cafe24.com", "\ubc30\uc1a1\uc870\ud68c"),
    NHLOGIS("ex.nhlogis.co.kr", "\ubc30\uc1a1\uc870\ud68c"),
    QRUN("211.253.38.245", "\ubc30\uc1a1\uc870\ud68c");  // IP literal

    companion object {
        fun matchesAny(url: String): Boolean = entries.any { url.contains(it.url) }
        /**
         * When several hosts occur in one URL, the last entry in declaration order wins, and no
         * match gives an empty string.
         */
        fun findLabel(url: String): String = entries.lastOrNull { url.contains(it.url) }?.label ?: ""
    }
}
