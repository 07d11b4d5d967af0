/*
 * Replaces each space with a no-break space so line wrapping skips it.
 */
package cloud.ixmerio.sdk.common.extension

fun String.wordBreak() = replace(" ", "\u00A0")
