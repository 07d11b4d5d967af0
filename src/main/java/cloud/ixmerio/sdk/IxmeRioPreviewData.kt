/*
 * Holds the settings for showing one preview: activity, access key and campaign key are fixed at
 * construction, while size, margins, position and behaviour flags stay mutable. Size and margin
 * getters compute defaults from the activity until a real value is stored.
 */
package cloud.ixmerio.sdk

import android.app.Activity
import android.view.View
import androidx.annotation.IntRange
import androidx.annotation.Keep
import cloud.ixmerio.sdk.common.IxmeRioPreviewPositionConfig
import cloud.ixmerio.sdk.common.extension.toDp

@Keep
data class IxmeRioPreviewData(
    val activity: Activity,
    val accessKey: String,
    val campaignKey: String
){
    /**
     * Since they are declared in the class body, this and every property below are left out of the
     * data class's equals, hashCode, toString and copy.
     */
    var referrer:String? = null
    // 0 means "not set": the getter falls back to 180dp
    var height:Int = 0
        set(@IntRange(from = 1) value) {
            field = value
        }

        get() {
            if(field == 0){
                // The default is not cached; each read recomputes it through toDp and truncates
                // the result to Int.
                return 180.toDp(activity).toInt()
            }else{
                return field
            }
        }
    var width:Int = 0
        set(@IntRange(from = 1) value) {
            field = value
        }
        get() {
            if(field == 0){
                return 180.toDp(activity).toInt()
            }else{
                return field
            }
        }

    // Negative margins mean "not set": the getters fall back to 16dp
    var marginTop:Int = -1
        get() {
            // Zero counts as set, so marginTop = 0 reads back 0, while marginTop = -5 reads back
            // the default.
            if(field < 0){
                return 16.toDp(activity).toInt()
            }else{
                return field
            }
        }
    var marginBottom:Int = -1
        get() {
            if(field < 0){
                return 16.toDp(activity).toInt()
            }else{
                return field
            }
        }
    var marginLeft:Int = -1
        get() {
            if(field < 0){
                return 16.toDp(activity).toInt()
            }else{
                return field
            }
        }
    var marginRight:Int = -1
        get() {
            if(field < 0){
                return 16.toDp(activity).toInt()
            }else{
                return field
            }
        }
    /**
     * These flags, the listener and position are plain stored values with no fallback in their
     * getters.
     */
    var canTransition:Boolean = true
    var canVibrated:Boolean = true
    var onClickListener:View.OnClickListener? = null
    var position: IxmeRioPreviewPositionConfig = IxmeRioPreviewPositionConfig.BOTTOM_RIGHT
    var useCloseButton:Boolean = false
    var enabledSwipeOut:Boolean = true


}
