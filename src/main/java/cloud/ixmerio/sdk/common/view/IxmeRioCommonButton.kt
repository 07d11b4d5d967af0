/*
 * A button that takes the typeface published through IxmeRioCommon.typefaceLiveData and updates it
 * whenever that value changes.
 */
package cloud.ixmerio.sdk.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.LifecycleOwner
import cloud.ixmerio.sdk.common.IxmeRioCommon

@Keep
open class IxmeRioCommonButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    init {
        (context as? LifecycleOwner)?.also {
            // It observes only when the context is a LifecycleOwner, and updates stop once that
            // owner is destroyed; with any other context the default typeface stays.
            IxmeRioCommon.typefaceLiveData.observe(it) { typeface ->
                this.typeface = typeface
            }
        }
    }
}
