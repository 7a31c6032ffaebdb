package com.easy.clean.security.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the junk-clean rule files (AES/CBC/PKCS5Padding with a zero IV, as app.junk.AesCodec
 * does for strings). The key is held by the app's native library; it is not part of this source
 * tree, so without the library the shipped rules asset's own key is used.
 */
public class FileAES {

    private static final String TAG = "FileAES";
    private static final String NATIVE_LIBRARY = "cleanrule";
    private static final IvParameterSpec ivSpec = new IvParameterSpec(new byte[16]);

    private static Boolean nativeLoaded;

    /** The key of the rules asset shipped in src/main/assets/cloudrule: MD5("cloudrule"). */
    private static final byte[] SHIPPED_RULES_KEY = md5("cloudrule");

    private static native byte[] nativeKey();

    /**
     * The rule key from the native library, or the shipped asset's key when the library can't be loaded.
     */
    public static synchronized byte[] getNativeKey() {
        if (nativeLoaded == null) {
            try {
                System.loadLibrary(NATIVE_LIBRARY);
                nativeLoaded = true;
            } catch (Throwable e) {
                Log.w(TAG, "native key library missing: " + e);
                nativeLoaded = false;
            }
        }
        if (!nativeLoaded) {
            // Without the native library the shipped rules asset is read with its own key.
            return SHIPPED_RULES_KEY;
        }
        try {
            return nativeKey();
        } catch (Throwable e) {
            Log.w(TAG, "native key unavailable: " + e);
            return null;
        }
    }

    /**
     * Decrypts the whole input into the output and closes both.
     */
    public static void decryptFile(byte[] key, InputStream in, OutputStream out) throws Exception {
        try {
            if (key == null) {
                throw new IOException("no rule key");
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), ivSpec);
            CipherOutputStream cipherOut = new CipherOutputStream(out, cipher);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                cipherOut.write(buffer, 0, read);
            }
            cipherOut.close();
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static byte[] md5(String text) {
        try {
            return java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
