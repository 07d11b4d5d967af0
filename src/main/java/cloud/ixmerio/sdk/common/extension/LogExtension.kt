/*
 * Logging hooks: the String and Exception variants have empty bodies, and the Context variants
 * write error logs using resource strings.
 */
package cloud.ixmerio.sdk.common.extension

import android.content.Context
import android.util.Log
import cloud.ixmerio.sdk.R

fun String?.debugIxmeRioLog(){
}
fun String?.infoIxmeRioLog(){
}
fun String?.errorIxmeRioLog(){
}

fun Exception?.errorIxmeRioLog(){
}
fun Context.emptyIxmeRioLog(fieldName : String?){
    // When fieldName is null, the elvis return leaves the function before Log.e runs, so nothing
    // is logged.
    Log.e(getString(R.string.ixmerio_log_tag), getString(R.string.ixmerio_empty_log, fieldName ?: return))
}

fun Context.nullIxmeRioLog(fieldName : String?){
    Log.e(getString(R.string.ixmerio_log_tag), getString(R.string.ixmerio_null_log, fieldName ?: return))
}
