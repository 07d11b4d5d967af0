/*
 * Checks how AppState maps a link to the name of the screen type that opens it. Each string is
 * parsed to a Uri, and the resolved type name is compared with the expected one.
 */
package app.application

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStateViewTypeTest {
    private fun type(url: String) = AppState.instance().resolveViewType(Uri.parse(url))

    @Test
    fun shopLinksOpenTheirViewType() {
        assertEquals("main", type("https://m.shop.example/main/tap/home"))
        assertEquals("sideMenu", type("https://m.shop.example/api/appsidenav"))
        assertEquals("goodsType", type("https://m.shop.example/goods/view/1234567"))
        assertEquals("cType", type("https://m.shop.example/search/page?q=a"))
        assertEquals("bType", type("https://m.shop.example/mypage/order/list"))
    }

    @Test
    fun goodsDetailWithEightDigitIdIsCType() {
        // The same goods path splits on the length of the id. With a trailing segment, an
        // eight-digit id resolves to cType and a seven-digit id resolves to bType.
        assertEquals("cType", type("https://m.shop.example/goods/view/12345678/detail"))
        assertEquals("bType", type("https://m.shop.example/goods/view/1234567/detail"))
    }

    @Test
    fun offSiteLinksAreBTypeExceptShortLinks() {
        assertEquals("bType", type("https://other.example/page"))
        assertEquals("cType", type("https://goo.gl/abc"))
        // A non-web scheme such as tel gets an empty type rather than bType.
        assertEquals("", type("tel:0101234"))
    }
}
