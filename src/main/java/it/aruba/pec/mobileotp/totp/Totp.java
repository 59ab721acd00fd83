package it.aruba.pec.mobileotp.totp;

import it.aruba.pec.mobileotp.credential.Credential;
import it.aruba.pec.mobileotp.crypto.Hmac;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Generates time-based one-time password codes.
 */
public class Totp {
    /**
     * Index is the number of code digits, so valid digit counts run from 0 to 8; a larger count
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] powersOfTen = {1, 10, 100, 1000, 10000, 100_000, 1_000_000, 10_000_000, 100_000_000};

    public static String generateOtp(Credential credential) throws InvalidKeyException, NoSuchAlgorithmException {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long timeInMillis = calendar.getTimeInMillis();
        // The millisecond clock divided by the credential's initial time gives the time step,
        // encoded as 8 big-endian bytes for the HMAC message.
        byte[] timeInMillisBytes = ByteBuffer.allocate(8).putLong(timeInMillis / credential.getInitialTime()).array();
        byte[] ds = Hmac.sign(credential.getSeed(), timeInMillisBytes);
        // dynamic truncation: the low nibble of the last byte selects the offset
        int offset = ds[ds.length - 1] & 0xf;
        // Masking the top byte with 0x7f clears the sign bit so the value is non-negative. The
        // offset is at most 15, so the signature needs at least 19 bytes.
        int binary = ((ds[offset] & 0x7f) << 24) | ((ds[offset + 1] & 0xff) << 16) |
                ((ds[offset + 2] & 0xff) << 8) | (ds[offset + 3] & 0xff);
        String otp = Integer.toString(binary % powersOfTen[credential.getDigits()]);
        // Left-pads with zeros, so with 6 digits a remainder of 4321 becomes "004321".
        while (otp.length() < credential.getDigits()) {
            otp = "0" + otp;
        }
        return otp;
    }
}
