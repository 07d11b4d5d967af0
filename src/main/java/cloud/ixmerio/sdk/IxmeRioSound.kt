package cloud.ixmerio.sdk

import androidx.annotation.Keep

/**
 * 소리 별칭과 소리 url을 담는 데이터
 * @param alias 소리 별칭
 * @param url 소리 url
 */
@Keep
data class IxmeRioSound(val alias:String, val url:String) {
}
