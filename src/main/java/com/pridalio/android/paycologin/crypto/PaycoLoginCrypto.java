/*
 * Encrypts and decrypts strings with AES-CBC under a key derived by PBKDF2 from the password that
 * CryptoKeyUtils.getKey returns. encrypt and decrypt fetch that password and call encryptText or
 * decryptText. Those call generateKey with a salt: a fresh random one when encrypting, or the one
 * carried in the message when decrypting. The salt and IV travel inside the output string, so
 * decryption needs only the password and that string. The two synchronized entry points turn every
 * exception into null.
 */
package com.pridalio.android.paycologin.crypto;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class PaycoLoginCrypto {

    private final static String TAG = "PaycoLoginCrypto";
    private static final String CBC = "CBC";
    private static final String ALGORITHM = "AES";


    /**
     * Synchronized static, so encrypt and decrypt share the class lock and never run at the same
     * time.
     */
    public synchronized static String encrypt( String message ) {
        try {
            char[] password = new CryptoKeyUtils().getKey().toCharArray();

            return encryptText( password, message, "AES/" + CBC + "/PKCS5Padding" );
        } catch ( Exception e ) {
            return null;
        }
    }

    public synchronized static String decrypt( String message ) {
        try {
            char[] password = new CryptoKeyUtils().getKey().toCharArray();

            return decryptText( password, message, "AES/" + CBC + "/PKCS5Padding" );
        } catch ( Exception e ) {
            return null;
        }
    }

    // Output format: ciphertext]iv]salt, each Base64 encoded
    @SuppressLint("TrulyRandom")
    public static String encryptText( char[] password, String plainText, String algorithm ) throws Exception  {
        // Null or empty password or plaintext returns null before any cipher work.
        if( password == null || password.length == 0 || plainText == null || plainText.length()  == 0 ) {
            return null;
        }

        SecureRandom secureRandom = new SecureRandom();

        byte[] salt = new byte[ 8 ];
        secureRandom.nextBytes( salt );

        // generateKey can return null; cipher.init then throws, and encrypt turns that into null.
        SecretKey secretKey = generateKey( password, salt );

        Cipher cipher = Cipher.getInstance( algorithm );
        // AES has a 16-byte block, so the IV is 16 random bytes.
        byte[] iv = new byte[ cipher.getBlockSize() ];
        secureRandom.nextBytes( iv );

        IvParameterSpec ivParameterSpec = new IvParameterSpec( iv );

        cipher.init( Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec );

        byte[] encryptedText = cipher.doFinal( plainText.getBytes( "UTF-8" ) );

        // Example: a 16-byte plaintext pads to 32 bytes of ciphertext, which gives 43 Base64
        // characters, then 22 for the IV and 11 for the salt, joined by two ']' characters.
        return Base64.encodeToString( encryptedText, Base64.NO_PADDING | Base64.NO_WRAP  )  + "]" + Base64.encodeToString( iv, Base64.NO_PADDING | Base64.NO_WRAP  )  + "]" + Base64.encodeToString( salt, Base64.NO_PADDING | Base64.NO_WRAP );
    }

    public static String decryptText( char[] password, String encryptedText, String algorithm ) throws Exception  {
        if( password == null || password.length == 0 || encryptedText == null || encryptedText.length()  == 0 ) {
            return null;
        }

        // Base64 output never contains ']', so a well-formed message splits into exactly three
        // fields; any extra fields are ignored.
        String[] token = encryptedText.split( "]" );

        if( token == null || token.length < 3 ) {
            return null;
        }

        // DEFAULT decoding also accepts the unpadded, unwrapped text that encryptText writes.
        byte[] encrytedtextData = Base64.decode( token[0], Base64.DEFAULT );
        byte[] iv = Base64.decode( token[1], Base64.DEFAULT );
        byte[] salt = Base64.decode( token[2], Base64.DEFAULT );


        SecretKey secretKey = generateKey( password, salt );
        Cipher cipher = Cipher.getInstance( algorithm );
        IvParameterSpec ivParameterSpec = new IvParameterSpec( iv );

        cipher.init( Cipher.DECRYPT_MODE, secretKey, ivParameterSpec );

        byte[] plainText = cipher.doFinal( encrytedtextData );

        return new String( plainText, "UTF-8" );
    }

    public static SecretKey generateKey( char[] pass, byte[] salt ) {
        if( pass == null || pass.length == 0 || salt == null || salt.length == 0 ) {
            return null;
        }

        SecretKeySpec secretKeySpec = null;

        try {
            // 1000 iterations with a 128-bit output give a 16-byte key, so the cipher runs as
            // AES-128.
            int count = 1000;
            int keyLength = 128;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance( "PBKDF2WithHmacSHA1And8bit" );
            PBEKeySpec keySpec = new PBEKeySpec( pass, salt, count, keyLength );

            SecretKey keyTmp = keyFactory.generateSecret( keySpec );

            byte[] materialKey = keyTmp.getEncoded();

            secretKeySpec = new SecretKeySpec( materialKey, ALGORITHM );
        } catch( NoSuchAlgorithmException  | NullPointerException e ) {
            secretKeySpec = null;
        } catch (InvalidKeySpecException e) {
            secretKeySpec = null;
        }

        return secretKeySpec;
    }
}
