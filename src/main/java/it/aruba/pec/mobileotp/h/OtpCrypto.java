package it.aruba.pec.mobileotp.h;

import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;

import it.aruba.pec.mobileotp.codec.HexCodec;
import it.aruba.pec.mobileotp.codec.LongBytes;
import it.aruba.pec.mobileotp.crypto.Hmac;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Token storage crypto for OtpDatabase. Seeds and counters are encrypted with AES under a key
 * derived from the caller's key (PasswordHasher's bytes in account mode, null in plain mode); each
 * row's MAC binds username, seed, counter and device id. The current format is AES/CBC with a
 * random IV, kept as the hex of IV and ciphertext; the legacy one, which reencryptAll moves, is
 * AES/ECB under the same key.
 */
public class OtpCrypto {
    private static final String CURRENT = "AES/CBC/PKCS5Padding";
    private static final String LEGACY = "AES/ECB/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    /**
     * Entry of the device's key store whose presence marks the move from the legacy format as
     * done, so the answer outlives a restart.
     */
    private static final String MIGRATION_ALIAS = "it.aruba.pec.mobileotp.migrated";

    /**
     * HMAC-SHA1 under the seed over username, counter and device id (which may be null), as hex.
     */
    public static String computeMac(String username, byte[] seed, long counter, String deviceId)
            throws InvalidKeyException, NoSuchAlgorithmException {
        byte[] message = (username + "|" + counter + "|" + deviceId).getBytes(StandardCharsets.UTF_8);
        return HexCodec.toHex(Hmac.sign(seed, message));
    }

    public static String encryptSeed(byte[] seed, byte[] key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        return HexCodec.toHex(iv) + HexCodec.toHex(cipher(CURRENT, Cipher.ENCRYPT_MODE, key, iv).doFinal(seed));
    }

    public static byte[] decryptSeed(String text, byte[] key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] data = HexCodec.fromHex(text);
        return cipher(CURRENT, Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, IV_LENGTH))
                .doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    public static String encryptCounter(long counter, byte[] key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return encryptSeed(LongBytes.longToBytes(counter), key);
    }

    public static long decryptCounter(String text, byte[] key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return LongBytes.bytesToLong(decryptSeed(text, key));
    }

    public static byte[] decryptSeedLegacy(String text, byte[] key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return cipher(LEGACY, Cipher.DECRYPT_MODE, key, null).doFinal(HexCodec.fromHex(text));
    }

    public static long decryptCounterLegacy(String text, byte[] key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return LongBytes.bytesToLong(decryptSeedLegacy(text, key));
    }

    public static boolean needsKeyMigration() throws KeyStoreException, CertificateException,
            NoSuchAlgorithmException, IOException {
        return !keyStore().containsAlias(MIGRATION_ALIAS);
    }

    public static void completeKeyMigration() throws KeyStoreException, CertificateException,
            NoSuchAlgorithmException, IOException {
        keyStore().setEntry(MIGRATION_ALIAS,
                new KeyStore.SecretKeyEntry(new SecretKeySpec(new byte[IV_LENGTH], "AES")),
                new KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT).build());
    }

    private static KeyStore keyStore() throws KeyStoreException, CertificateException,
            NoSuchAlgorithmException, IOException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        return keyStore;
    }

    /**
     * The AES key is the first 16 bytes of the SHA-256 of the caller's key (of no bytes when it is
     * null); iv is null for the legacy mode.
     */
    private static Cipher cipher(String transformation, int mode, byte[] key, byte[] iv)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key == null ? new byte[0] : key);
        SecretKeySpec aesKey = new SecretKeySpec(digest, 0, 16, "AES");
        Cipher cipher = Cipher.getInstance(transformation);
        if (iv == null) {
            cipher.init(mode, aesKey);
        } else {
            cipher.init(mode, aesKey, new IvParameterSpec(iv));
        }
        return cipher;
    }
}
