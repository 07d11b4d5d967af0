/*
 * Describes a named log record with a feature label, an optional campaign key and optional
 * parameters, and converts it to a JSONObject.
 */
package cloud.ixmerio.sdk

import androidx.annotation.Keep
import org.json.JSONObject

@Keep
class IxmeRioLog {

    @Keep
    enum class Feature(val text: String) {
        CLICK("click"),
        SHOW("show"),
        ACTION("action");
    }

    @Keep
    data class Data(
        val name: String,
        val feature: String,
        val campaignKey : String?,
        val parameter: Map<String,Any>?,
    ) {
        /**
         * In org.json, put with a null value removes the key. A null campaignKey or parameter is
         * therefore left out of the output rather than written as null.
         */
        fun toJSONObject() : JSONObject {
            return JSONObject().apply {
                put("name", name)
                put("feature", feature)
                put("campaignKey", campaignKey)
                put("parameter", parameter?.let { JSONObject(it) })
            }
        }
    }

}
