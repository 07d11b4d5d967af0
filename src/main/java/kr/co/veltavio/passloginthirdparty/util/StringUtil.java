/*
 * Decrypts byte arrays with AES in CBC mode with PKCS5 padding, and turns a map of parameters into
 * a URL query string. The two static helpers share no state and can be called in any order.
 */
package kr.co.veltavio.passloginthirdparty.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128-CBC decryption of the user fields, and the query string of the authorization URL.
 */
public class StringUtil {

    /**
     * The key length picks the AES variant, so a 16-byte key gives AES-128. The IV must be 16
     * bytes, one AES block, or init throws InvalidAlgorithmParameterException. A wrong key or
     * damaged data most often shows up as BadPaddingException from doFinal.
     */
    public static byte[] AES128_CBC_DEC(byte[] data, byte[] key, byte[] iv) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    /**
     * name=value pairs joined with "&", each URL-encoded; a null value is sent empty.
     */
    public static String getQueryParameter(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs come out in the map's iteration order, so a LinkedHashMap keeps the order they
            // were put in. For example, {a=1, b=x y} gives a=1&b=x+y, because URLEncoder encodes a
            // space as a plus.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
