/*
 * Encrypts and decrypts strings with AES in CBC mode, carrying ciphertext as Base64 text without
 * line breaks. Both directions build a fresh Cipher per call and share the same IV and the same
 * key from createKey, so a value from encrypt comes back unchanged through decrypt.
 */
package app.common

import android.util.Base64
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesCipher {
    @JvmStatic val instance: AesCipher get() = this

    private val tag = this.javaClass.simpleName
    private val iv = IvParameterSpec(ByteArray(16)) // 16바이트 IV (0으로 채움)

    fun decrypt(codedID: String): String {
        // Empty input short-circuits to an empty result. Malformed Base64 or a bad padding block
        // throws out of this method to the caller.
        if (codedID.isEmpty()) return ""
        val c = Cipher.getInstance("AES/CBC/PKCS5Padding")
        c.init(Cipher.DECRYPT_MODE, createKey(), iv)
        val decordedValue = Base64.decode(codedID, Base64.NO_WRAP)
        val decValue = c.doFinal(decordedValue)
        return String(decValue, Charset.forName("UTF8"))
    }

    fun encrypt(ID: String): String {
        if (ID.isEmpty()) return ""
        val c = Cipher.getInstance("AES/CBC/PKCS5Padding")
        c.init(Cipher.ENCRYPT_MODE, createKey(), iv)
        val encVal = c.doFinal(ID.toByteArray(Charset.forName("UTF8")))
        return Base64.encodeToString(encVal, Base64.NO_WRAP)
    }

    fun createKey(): SecretKeySpec {
        val testkey = "AES_KEY_PLACEHOLDER"
        val key = ByteArray(16)
        val temp: ByteArray = testkey.toByteArray(Charset.forName("UTF-8"))
        // The key is always 16 bytes. A longer UTF-8 string keeps only its first 16 bytes, and a
        // shorter one leaves the remaining bytes zero.
        System.arraycopy(temp, 0, key, 0, if (temp.size > key.size) key.size else temp.size)
        return SecretKeySpec(key, "AES")
    }
}
