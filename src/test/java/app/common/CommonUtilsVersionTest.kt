/*
 * Checks the version comparison. Dotted parts compare as numbers, not as text, so 1.2 is less than
 * 1.10, and a null version is never less.
 */
package app.common

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonUtilsVersionTest {
    @Test
    fun versionPartsCompareAsNumbers() {
        assertTrue(CommonUtils.isVersionLess("1.2", "1.10"))
        assertFalse(CommonUtils.isVersionLess("1.10", "1.2"))
    }

    @Test
    fun missingPartCountsAsZeroAndNullIsNotLess() {
        assertFalse(CommonUtils.isVersionLess("1.2", "1.2.0"))
        assertTrue(CommonUtils.isVersionLess("1.2", "1.2.1"))
        assertFalse(CommonUtils.isVersionLess(null, "2.0"))
    }

    @Test
    fun aPartCountsByItsLeadingDigits() {
        assertTrue(CommonUtils.isVersionLess("1.0-debug", "1.0.1"))
        // A part is read by its leading digits, so 1.0-debug reads as 1.0. An empty version still
        // reads as less than 3.8.81.
        assertTrue(CommonUtils.isVersionLess("", "3.8.81"))
    }
}
