/*
 * Produces the password string for the PBKDF2 encryption from the installed app's signing
 * certificate. getEncryptKey hashes the certificate with SHA-256 into 32 bytes. getKey then
 * AES-encrypts those bytes in ECB mode, using the same bytes as the key, and Base64-encodes the
 * result. Any exception on that path makes getKey return a fixed string instead.
 */
package com.pridalio.android.paycologin.crypto;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.pridalio.android.paycologin.auth.PaycoLoginInstance;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

public class CryptoKeyUtils {

    private final static String TAG = "CryptoKeyUtils";
    private static final String ALGORITHM = "AES";

    /**
     * For the 32-byte key, ECB with PKCS5 padding gives 48 bytes, which Base64.DEFAULT turns into
     * 64 padded characters with line wrapping.
     */
    private String encrypt( byte[] data ) {
        byte[] keyData = getEncryptKey();

        if( keyData == null ) {
            return null;
        }

        byte[] encryptedData = AESCipher.encrypt( data, keyData );

        return Base64.encodeToString( encryptedData, Base64.DEFAULT );
    }

    public String getKey() {
        try {
            // A null key from getEncryptKey makes this constructor throw IllegalArgumentException,
            // which sends control to the fixed key below.
            SecretKeySpec secretKeySpec = new SecretKeySpec( getEncryptKey(), ALGORITHM );

            return encrypt( secretKeySpec.getEncoded() );
        } catch ( Exception e ) {
            // fall back to the fixed key below
        }

        return "YOUR_FALLBACK_KEY";
    }

    // SHA-256 hash of the app's first signing certificate
    private byte[] getEncryptKey() {
        byte[] key = null;

        try {
            Context context = PaycoLoginInstance.getInstance().getAppContext();
            PackageManager pm  = context.getPackageManager();
            Signature[] signatures = pm.getPackageInfo( context.getPackageName(), PackageManager.GET_SIGNATURES ).signatures;

            // The return inside the loop means only the first signature is hashed; an empty array
            // falls through and returns null.
            for ( Signature signature : signatures ) {
                MessageDigest md = MessageDigest.getInstance( "SHA-256" );
                md.update( signature.toByteArray() );
                key = md.digest();

                return key;
            }
        } catch ( PackageManager.NameNotFoundException | NoSuchAlgorithmException e ) {
             // ignore
        }

        return key;
    }
}
