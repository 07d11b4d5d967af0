package com.tms.sdk.common.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * Decrypts what SA2Enc encrypts (the API responses): Base64, then AES-128 with the same key.
 */
public class SA2Dec {

	public String decrypt(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SA2Enc.secretKey(key));
		return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
	}
}
