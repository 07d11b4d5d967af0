/*
 * Scales an Int by screen density: toDp multiplies through applyDimension, toPx divides by
 * density.
 */
package cloud.ixmerio.sdk.common.extension

import android.content.Context
import android.util.TypedValue

fun Int.toDp(context: Context) =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(), context.resources.displayMetrics
    )

fun Int.toPx(context: Context) =
    this / context.resources.displayMetrics.density
