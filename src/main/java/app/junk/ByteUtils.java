package app.junk;

/**
 * Byte array search of the cloud scanner.
 */
public class ByteUtils {
    /**
     * First index of pattern in data, or -1.
     */
    public static int indexOf(byte[] data, byte[] pattern) {
        if (pattern.length == 0) {
            return 0;
        }
        outer:
        for (int i = 0; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
