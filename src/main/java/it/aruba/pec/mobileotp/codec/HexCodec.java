package it.aruba.pec.mobileotp.codec;

import java.util.Locale;

/**
 * Translate hexadecimal string to bytes and viceversa.
 */
public class HexCodec {
    /**
     * Generate an hexadecimal string representation of byte array.
     *
     * @param bytes The bytes array to be traslated
     * @return A string containing the hexadecimal representation of passed bytes
     */
    public static String toHex(byte[] bytes) {
        // A null array gives null rather than an exception.
        if (null == bytes) {
            return null;
        }
        StringBuilder sb = new StringBuilder(2 * (bytes.length));
        for (byte b : bytes) {
            // Each byte becomes two uppercase digits, high nibble first, so 0x3A gives "3A".
            sb.append("0123456789ABCDEF".charAt((b & 0xF0) >> 4)).append("0123456789ABCDEF".charAt((b & 0x0F)));
        }
        return sb.toString().toUpperCase(Locale.ITALY);
    }

    /**
     * Generate a bytes array representation of passed string.
     *
     * @param hexString The hex string to parse
     * @return A byte array representation of passed hexString
     */
    public static byte[] fromHex(String hexString) {
        // Character.digit accepts either case, so the upper-casing only normalises the input.
        String sourceString = hexString.toUpperCase(Locale.ITALY);
        int len = sourceString.length();
        byte[] bytes = new byte[len / 2];

        // An odd-length string reads one index too far and throws StringIndexOutOfBoundsException.
        for (int i = 0; i < len; i += 2) {
            int digit1 = Character.digit(sourceString.charAt(i), 16);
            int digit2 = Character.digit(sourceString.charAt(i + 1), 16);
            if (digit1 < 0 || digit2 < 0) {
                throw new IllegalArgumentException("The parameter is not a hex string.");
            }
            bytes[i / 2] = (byte) ((digit1 << 4) + digit2);
        }
        return bytes;
    }
}
