package it.aruba.pec.mobileotp.crypto;

import android.content.Context;

import it.aruba.pec.mobileotp.h.OtpCrypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Protects what the activation exchanges with the licence server (activation code, time token,
 * seed and counter). The key comes through PBKDF2 from the application code, salted with its label
 * and the package name; both are null when no caller used setAppInfo, and then count as "null".
 * The text is AES/CBC with a random IV, in OtpCrypto's current format.
 */
public class SeedCipher {
    private final byte[] key;

    public SeedCipher(Context context, String appCode, String appLabel) throws GeneralSecurityException {
        PBEKeySpec spec = new PBEKeySpec(String.valueOf(appCode).toCharArray(),
                (appLabel + "@" + context.getPackageName()).getBytes(StandardCharsets.UTF_8), 1000, 256);
        key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
    }

    public String encrypt(String plain) throws GeneralSecurityException {
        return OtpCrypto.encryptSeed(plain.getBytes(StandardCharsets.UTF_8), key);
    }

    public String decrypt(String text) throws GeneralSecurityException {
        return new String(OtpCrypto.decryptSeed(text, key), StandardCharsets.UTF_8);
    }
}
