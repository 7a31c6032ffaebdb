/*
 * Hex and MD5 helpers: hexToBytes and bytesToHex convert between byte arrays and lowercase hex
 * text, md5 hashes a string to hex, and fileDigest streams a file through MD5, with fileDigestHex
 * rendering the result as hex. The hex parser and the file hashing return null on failure, while
 * digest rethrows as a RuntimeException.
 */
package app.junk;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

import javax.crypto.spec.IvParameterSpec;

public class HashUtils {

    private static final IvParameterSpec zeroIv = new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});

    /**
     * Trims the input, then parses it two characters at a time; for example "0aFF" gives {0x0a,
     * (byte) 0xff}, and any non-hex pair such as "0x-1" makes Integer.decode throw, so the whole
     * result is null.
     */
    public static byte[] hexToBytes(String text) {
        text = text.trim();
        if ((text.length() == 0 ) ||  (text.length() % 2 == 1)) {
            return null;
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < text.length(); i += 2) {
            try {
                bytes[i / 2] = (byte) (int) Integer.decode("0x" + text.substring(i, i + 2)).intValue();
            }catch (Exception e){
                return null;
            }
        }
        return bytes;

    }

    private static byte[] digest(String algorithm, byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(bytes);
            return md.digest();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public static final String md5(String s) {
        // getBytes() uses the platform default charset; the result is 32 lowercase hex characters.
        byte[] digest = digest("MD5", s.getBytes());
        return bytesToHex(digest);
    }

    private static final char HEX_CHARS[] = "0123456789abcdef".toCharArray();

    /**
     * Null gives an empty string; each byte becomes two characters, for example -1 masks to 255
     * and becomes "ff".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        } else {
            char s[] = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                int v = bytes[i] & 0xff;
                s[i * 2] = HEX_CHARS[v >>> 4];
                s[i * 2 + 1] = HEX_CHARS[v & 0x0f];
            }
            return new String(s);
        }
    }

    /**
     * Reads the file in 8 KB chunks; a missing file or any read error gives null, and the stream
     * is closed on both paths.
     */
    public static byte[] fileDigest(String path) {
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            FileInputStream fis = new FileInputStream(file);
            byte[] bytes = new byte[8192];
            int byteCount;
            try {
                while ((byteCount = fis.read(bytes)) != -1) {
                    digester.update(bytes, 0, byteCount);
                }
                byte[] digest = digester.digest();
                fis.close();
                return digest;
            } catch (Exception e) {
                e.printStackTrace();
                try { fis.close(); } catch (Exception ignored) { }
                return null;
            }


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     * A missing or unreadable file gives an empty string, because bytesToHex maps null to "".
     */
    public static String fileDigestHex(String path) {
        return bytesToHex(fileDigest(path));
    }
}
