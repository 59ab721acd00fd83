package it.aruba.pec.mobileotp.crypto;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Turns an account password into the key a token is stored under: HMAC-SHA256 of the password
 * under a fixed application key, so the same password always gives the same 32 bytes.
 */
public class PasswordHasher {
    private static final byte[] APPLICATION_KEY = "it.aruba.pec.mobileotp".getBytes(StandardCharsets.UTF_8);

    public static byte[] hash(String password) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(APPLICATION_KEY, "HmacSHA256"));
        return mac.doFinal(password.getBytes(StandardCharsets.UTF_8));
    }
}
