/*
 * Builds an encrypted token describing this app. buildToken serializes the package name and
 * version code as JSON and derives an AES key from a random eight-character prefix. It encrypts
 * the JSON with AES/CBC under a fixed IV and returns the prefix followed by the Base64 ciphertext.
 */
package app.junk;

import android.content.Context;
import android.util.Base64;

import com.easy.clean.security.util.PackageHelper;
import com.easy.clean.security.util.StringCodec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class PayloadCrypto {

    private final static IvParameterSpec zeroIv = new IvParameterSpec(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });

    /**
     * Returns null for input that is empty, has an odd length or contains a non-hex pair; for
     * example, "0a1F" yields the bytes 10 and 31.
     */
    public static byte[] hexToBytes(final String hex) {

        String hex2 = hex.trim();

        final int k = hex2.length();
        if ((k == 0) || (k % 2 == 1)) { return null; }

        final byte[] by = new byte[k / 2];

        try {
            for (int i = 0; i < hex2.length(); i += 2) {
                by[i / 2] = (byte) Integer.decode("0x" + hex2.substring(i, i + 2)).intValue();
            }
        } catch (final Exception e) {
            return null;
        }

        return by;
    }

    public static String encryptString(String hex, byte[] bytes) {
        try {
            // Any failure, including a null key or one of the wrong length, is rethrown as an
            // unchecked exception that carries only the message.
            return encryptAes(hex.getBytes("UTF-8"), bytes);
        } catch (Exception ex) {
            throw new RuntimeException(ex.getMessage());
        }
    }

    public static String encryptAes(byte[] raw, byte[] secret) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"), zeroIv);
            // NO_WRAP keeps the Base64 text on one line so it can be appended directly to the
            // prefix.
            return new String(Base64.encode(cipher.doFinal(raw), Base64.NO_WRAP), "UTF-8");
        } catch (Exception ex) {
            throw new RuntimeException(ex.getMessage());
        }
    }

    // Random prefix followed by the encrypted package info; the key is derived from that prefix
    public static String buildToken(Context context) {
        String pkgString = buildPackageJson(context);
        String randomStr = RandomStrings.generate(8);
        // The key is the hex-decoded StringCodec encoding of the prefix plus a fixed suffix; if
        // that encoding is not even-length hex, the key is null and encryption throws.
        return randomStr + encryptString(pkgString, hexToBytes(StringCodec.encode(randomStr + "LCKKZwl8")));
    }

    private static String buildPackageJson(Context context) {
        try {
            final JSONObject j = new JSONObject();
            j.put("package-name", PackageHelper.getInstance(context).getPackageName());
            j.put("package-ver", PackageHelper.getInstance(context).getVersionCode());
            return j.toString();
        } catch (final JSONException e) {
            // A null result here makes encryptString fail and throw.
            return null;
        }
    }

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
}
