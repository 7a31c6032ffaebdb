/*
 * Decrypts Base64 text with AES in CBC mode and PKCS5 padding, using a fixed IV. The public method
 * turns the input into UTF-8 bytes, and the private one decodes the Base64, decrypts, and reads
 * the plaintext as UTF-8. Any failure is rethrown as a RuntimeException that carries only the
 * original message.
 */
package app.junk;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCodec {
    /**
     * Shared by every call, so the ciphertext must have been produced with this same IV.
     */
    private static final IvParameterSpec ivSpec = new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});

    public static String decrypt(String source, byte key[]) {
        try {
            return decrypt(source.getBytes("UTF-8"), key);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    private static String decrypt(byte[] source, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // AES accepts only 16, 24 or 32 byte keys; any other length fails in init and is
            // rethrown below.
            SecretKeySpec spec = new SecretKeySpec(key, "AES");
            source = Base64.decode(source, Base64.NO_WRAP);
            cipher.init(Cipher.DECRYPT_MODE, spec, ivSpec);
            return new String(cipher.doFinal(source), "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }
}
