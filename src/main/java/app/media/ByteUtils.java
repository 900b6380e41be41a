/*
 * Converts an int to four big-endian bytes; for example, 258 becomes {0, 0, 1, 2}. Negative values
 * keep their two's-complement bytes.
 */
package app.media;

public class ByteUtils {

    public static byte[] toBytes(int val) {
        byte[] b = new byte[4];
        b[3] = (byte) (val % 256);
        val = val >> 8;
        b[2] = (byte) (val % 256);
        val = val >> 8;
        b[1] = (byte) (val % 256);
        val = val >> 8;
        b[0] = (byte) (val % 256);
        return b;
    }
}
