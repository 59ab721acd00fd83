package it.aruba.pec.mobileotp.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1, the signature that RFC 4226 and RFC 6238 truncate into a code.
 */
public class Hmac {
    /**
     * @return the 20-byte HMAC-SHA1 of message under key
     */
    public static byte[] sign(byte[] key, byte[] message) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        return mac.doFinal(message);
    }
}
