/*
 * Maps URL path fragments to short page labels. The first matching entry in declaration order
 * wins, no match gives an empty string, and normalize returns the same value.
 */
package app.url

enum class PagePattern(val pattern: String, val label: String) {
    PATTERN_GOODS("/goods/view/", "goods"),
    PATTERN_MYSHOP("/mypage/main", "myshop"),
    PATTERN_EVENT("/event/view/", "event"), ;

    companion object {
        fun findLabel(url: String): String = entries.firstOrNull { url.contains(it.pattern) }?.label ?: ""

        fun normalize(url: String): String = findLabel(url)
    }
}
