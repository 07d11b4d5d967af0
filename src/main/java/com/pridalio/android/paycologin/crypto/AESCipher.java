/*
 * Wraps javax.crypto AES in static helpers that take and return raw bytes. The public overloads
 * pick the mode: without an IV they use ECB, with an IV they use CBC, both with PKCS5 padding.
 * Each overload funnels into one private worker per direction. For CBC, encryption writes a new
 * random IV into the buffer the caller passes, so the caller must keep that same buffer and give
 * it to decrypt. Any failure inside the workers yields null instead of an exception.
 */
package com.pridalio.android.paycologin.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCipher {
    private static final String ALGORITHM = "AES";
    private static final String CBC = "CBC";
    private static final String ECB = "ECB";

    /**
     * Returns the raw bytes of a random AES key of the requested size, e.g. 128 bits gives 16
     * bytes, or null if no AES key generator is available.
     */
    public static byte[] generateKey( int bitLength ) {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance( ALGORITHM );
            keyGen.init( bitLength );
            SecretKey secretKey = keyGen.generateKey();


            return secretKey.getEncoded();
        } catch ( NoSuchAlgorithmException e ) {
            return null;
        }

    }

    /**
     * Sixteen random bytes, the AES block length that a CBC IV must have.
     */
    public static byte[] generateIv() {
        byte[] iv = new byte[ 16 ];
        new SecureRandom().nextBytes( iv );

        return new IvParameterSpec( iv ).getIV();
    }

    public static byte[] encrypt( byte[] text, byte[] enKey ) {
        return encrypt( "AES/" + ECB + "/PKCS5Padding", text, enKey, null );
    }

    public static byte[] encrypt( byte[] text, byte[] enKey, byte[] iv ) {
        return encrypt( "AES/" + CBC + "/PKCS5Padding", text, enKey, iv );
    }

    public static byte[] decrypt( byte[] text, byte[] enKey ) {
        return decrypt( "AES/" + ECB + "/PKCS5Padding", text, enKey, null );
    }

    public static byte[] decrypt( byte[] text, byte[] enKey, byte[] iv ) {
        return decrypt( "AES/" + CBC + "/PKCS5Padding", text, enKey, iv );
    }

    private static byte[] encrypt( String transformation, byte[] text, byte[] enKey, byte[] iv ) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec( enKey, ALGORITHM );
            // Stays null for the ECB overloads, and init accepts a null parameter spec.
            IvParameterSpec ivParameterSpec = null;

            // The caller's iv buffer is filled with fresh random bytes
            if( iv != null ) {
                new SecureRandom().nextBytes( iv );
                ivParameterSpec = new IvParameterSpec( iv );
            }

            Cipher cipher = Cipher.getInstance( transformation );
            cipher.init( Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec );

            return cipher.doFinal( text );
        } catch ( Exception e ) {
            return null;
        }
    }

    private static byte[] decrypt( String transformation, byte[] encryptedText, byte[] deKey, byte[] iv ) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec( deKey, ALGORITHM );
            IvParameterSpec ivParameterSpec = null;

            if( iv != null ) {
                // No new bytes here: the IV must match the one that encryption wrote, or the first
                // block decrypts to wrong bytes.
                ivParameterSpec = new IvParameterSpec( iv );
            }

            Cipher cipher = Cipher.getInstance( transformation );
            cipher.init( Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec );

            // A wrong key or damaged input usually shows up as a padding failure in doFinal, which
            // the catch below turns into null.
            return  cipher.doFinal( encryptedText );
        } catch ( Exception e ) {
            return null;
        }
    }
}
