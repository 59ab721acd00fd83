package it.aruba.pec.mobileotp.codec;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Convert between long and byte arrays.
 */
public class LongBytes {
    /**
     * Convert a bytes array representation to long value.
     *
     * @param data The bytes array to be converted, sized as a long.SIZE
     * @return A long representation of passed byte array
     */
    public static long bytesToLong(final byte[] data) {
        // Long.SIZE is 64 bits, so this buffer holds 64 bytes, and only the first 8 are read.
        ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE);
        buffer.put(data);
        ((Buffer) buffer).flip();// switch to read mode
        return buffer.getLong();
    }

    /**
     * Convert long to byte array.
     *
     * @param data The long value to be converted
     * @return A bytes array representation of passed long value
     */
    public static byte[] longToBytes(long data) {
        ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
        buffer.putLong(data);
        // The 8 bytes of the big-endian long.
        return buffer.array();
    }
}
