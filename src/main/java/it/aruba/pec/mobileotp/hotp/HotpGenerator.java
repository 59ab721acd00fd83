package it.aruba.pec.mobileotp.hotp;

import it.aruba.pec.mobileotp.codec.LongBytes;
import it.aruba.pec.mobileotp.credential.Credential;
import it.aruba.pec.mobileotp.crypto.Hmac;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

/**
 * Generates counter-based one-time password codes (RFC 4226).
 */
public class HotpGenerator {
    /**
     * Milliseconds a counter-based code stays on screen.
     */
    private static final int TIME_WINDOW = 30000;

    /**
     * The credential's counter is the moving factor: the code is computed over it, then it is
     * advanced by one, so two calls give two consecutive codes.
     */
    public static String generateOtp(Credential credential) throws InvalidKeyException, NoSuchAlgorithmException {
        byte[] ds = Hmac.sign(credential.getSeed(), LongBytes.longToBytes(credential.getCounter()));
        // dynamic truncation: the low nibble of the last byte selects the offset
        int offset = ds[ds.length - 1] & 0xf;
        int binary = ((ds[offset] & 0x7f) << 24) | ((ds[offset + 1] & 0xff) << 16) |
                ((ds[offset + 2] & 0xff) << 8) | (ds[offset + 3] & 0xff);
        int digits = credential.getDigits();
        String otp = Integer.toString(binary % (int) Math.pow(10, digits));
        while (otp.length() < digits) {
            otp = "0" + otp;
        }
        credential.incrementCounter();
        return otp;
    }

    public static int getTimeWindow() {
        return TIME_WINDOW;
    }
}
