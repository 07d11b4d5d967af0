package cloud.ixmerio.sdk

import androidx.annotation.Keep

/**
 * 사용자 정보
 * @property userId 사용자 식별용 고유 아이디
 * @property userName 사용자 이름
 * @property age 사용자 나이
 * @property gender 사용자 성별
 * @property userScore 사용자 점수
 * @property customParameters 추가 사용자 정보
 */
@Keep
data class IxmeRioUser(
    var userId: String? = "",
    var userName: String? = null,
    var age: Int? = null,
    var gender: IxmeRioUserGender? = IxmeRioUserGender.Neutral,
) {
    /**
     * This is declared outside the constructor, so the generated copy and component functions skip
     * it. The custom equals, hashCode and toString skip it too.
     */
    var userScore: Int? = null

    /**
     * Keeps insertion order. Adding an existing key replaces its value.
     */
    val customParameters: LinkedHashMap<String, String> = linkedMapOf()

    override fun toString(): String {
        return "IxmeRioUser(userId=$userId, userName=$userName, age=$age, gender=$gender)"
    }

    /**
     * 추가 사용자 정보를 추가한다
     * @param key 사용자 정보 key
     * @param value 사용자 정보 value
     */
    fun addCustomParameter(key: String, value: String) {
        customParameters[key] = value
    }

    /**
     * Null fields are left out and age 30 becomes "30". Custom parameters go in last, so a custom
     * "userId" key overrides the field.
     */
    fun convertQueryParameters(): Map<String, String> {
        val map = hashMapOf<String, String>()
        userId?.let { map["userId"] = it }
        userName?.let { map["userName"] = it }
        gender?.let { map["gender"] = it.value }
        age?.let { map["age"] = it.toString() }
        userScore?.let { map["userScore"] = it.toString() }
        map.putAll(customParameters)
        return map
    }

    /**
     * Only the four constructor fields count. userScore and customParameters are ignored, matching
     * hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if(this === other) {
            return true
        }
        if(other !is IxmeRioUser) {
            return false
        }
        if(userId != other.userId) return false
        if(userName != other.userName) return false
        if(age != other.age) return false
        if(gender != other.gender) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field contributes 0, so a user with all four fields null hashes to 0.
        var result = userId?.hashCode() ?: 0
        result = 31 * result + (userName?.hashCode() ?: 0)
        result = 31 * result + (age?.hashCode() ?: 0)
        result = 31 * result + (gender?.hashCode() ?: 0)
        return result
    }
}
