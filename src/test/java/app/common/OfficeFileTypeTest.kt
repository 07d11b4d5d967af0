/*
 * Checks that document links are told apart from pages and images by the extension at the end of
 * the URL. Here pdf, xlsx and hwp count as office files, while a goods page with no extension and
 * a jpg image do not.
 */
package app.common

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OfficeFileTypeTest {

    @Test
    fun officeDocumentsAreToldFromPagesByTheirExtension() {
        assertTrue(OfficeFileType.isOfficeUrl("https://m.shop.example/files/notice.pdf"))
        assertTrue(OfficeFileType.isOfficeUrl("https://m.shop.example/files/price-list.xlsx"))
        assertTrue(OfficeFileType.isOfficeUrl("https://m.shop.example/files/form.hwp"))
        assertFalse(OfficeFileType.isOfficeUrl("https://m.shop.example/goods/view/12345"))
        assertFalse(OfficeFileType.isOfficeUrl("https://m.shop.example/images/banner.jpg"))
    }
}
