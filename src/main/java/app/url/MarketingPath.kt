/*
 * Lists fragments of marketing and order-finish paths. matchesPath is true when a URL contains any
 * of them anywhere, including in its query.
 */
package app.url

enum class MarketingPath(val path: String) {
    A("/customer/hpjoinmarketing"),
    B("/customer/yellowUmbrellaJoinMarketing"),
    C("/customer/joinmarketing"),
    D("/customer/extjoinmarketing"),
    E("/order/finish");

    companion object {
        fun matchesPath(url: String): Boolean = entries.any { url.contains(it.path) }
    }
}
