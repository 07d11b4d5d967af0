/*
 * Writes string values into a Bundle under typed rules and reads optional JSON fields. Each put
 * helper turns only its listed keys into a Long or a Double and stores any other key as a String.
 * Text that fails to parse is replaced with a fixed default instead of throwing. The opt helpers
 * return null only when the key is absent; a present value that cannot be coerced still makes the
 * org.json getter throw JSONException.
 */
package app.application

import android.os.Bundle
import org.json.JSONArray
import org.json.JSONObject

/**
 * Only the key "value" becomes a Double; for example, "1,000" fails to parse and is stored as 0.0.
 */
fun Bundle.putValueOrDouble(key:String, value:String){
    when(key){
        "value" -> try {
            putDouble(key,
                value.toDouble())
        } catch (_:NumberFormatException){
            putDouble(key,
                0.0)
        }
        else -> putString(key, value)
    }
}

fun Bundle.putEcommerceValue(key:String, value:String){
    when(key){
        "quantity" -> try {
            // A quantity that fails to parse, such as "2.5", falls back to 1 rather than 0.
            putLong(key, value.toLong())
        } catch (_:NumberFormatException){
            putLong(key, 1L)
        }
        "discountAmount", "couponDiscountAmount",
        "productNetRevenue", "price",
        "productPaymentAmount" -> try {
            putDouble(key, value.toDouble())
        } catch (_:NumberFormatException) {
            putDouble(key,
                0.0)
        }
        else -> putString(key, value)
    }
}

fun Bundle.putValueOrShipping(key:String, value:String){
    when(key){
        "value","shipping" -> try {
            putDouble(key, value.toDouble())
        } catch (_:NumberFormatException){
            putDouble(key,
                0.0)
        }
        else -> putString(key, value)
    }
}

/**
 * Applies the same coercion to the order-level amount keys, so an empty string becomes 0.0.
 */
fun Bundle.putRevenueValue(key:String, value:String){
    when(key){
        "totalDiscountAmount", "finalPaymentAmount","netRevenue", "rewardPointsUsedAmount" -> try {
            putDouble(key, value.toDouble())
        } catch (_:NumberFormatException){
            putDouble(key,
                0.0)
        }
        else -> putString(key, value)
    }
}

fun Bundle.putPriceOrQuantity(key:String, value:String){
    when(key){
        "quantity" -> try {
            putLong(key, value.toLong())
        } catch (_:NumberFormatException){
            putLong(key, 1L)
        }
        "price" -> try {
            putDouble(key, value.toDouble())
        } catch (_:NumberFormatException) {
            putDouble(key,
                0.0)
        }
        else -> putString(key, value)
    }
}

fun JSONObject.optStringOrNull(key:String?): String? = if(this.has(key)) this.getString(key) else null
fun JSONObject.optIntOrNull(key:String?): Int? = if(this.has(key)) this.getInt(key) else null
fun JSONObject.optDoubleOrNull(key:String?): Double? = if(this.has(key)) this.getDouble(key) else null
fun JSONObject.optJsonArray(key:String?): JSONArray? = if(this.has(key)) this.getJSONArray(key) else null
fun JSONObject.optJsonObject(key:String?): JSONObject? = if(this.has(key)) this.getJSONObject(key) else null

fun Any.requireTestSource(testSrc: () -> Unit){
}
