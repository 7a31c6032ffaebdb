/*
 * Static stream helpers for the cloud scanner: md5 wraps computeMd5 and turns any I/O failure into
 * null, writeStream copies a stream into a file, and readAll and readAssetFile read a whole stream
 * into memory.
 */
package app.junk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Streams and digests for the cloud scanner: file MD5 as 32 upper-case hex digits, stream copies
 * and asset reads.
 */
public class FileHasher {

    /**
     * Returns null when the file cannot be read.
     */
    public static String md5(File file, int bufferSize) {
        try {
            return computeMd5(file, bufferSize);
        } catch (IOException e) {
            return null;
        }
    }

    public static String computeMd5(File file, int bufferSize) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            // Wrapping the missing-algorithm case in an IOException leaves md5 a single failure
            // type to catch.
            throw new IOException(e);
        }
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[bufferSize];
            int count;
            // The digest is fed chunk by chunk, so memory use stays at one buffer whatever the
            // file size.
            while ((count = in.read(buffer)) > 0) {
                digest.update(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        // BigInteger drops leading zeros, so %32s left-pads with spaces that are then turned into
        // '0'. For example, a digest starting with byte 0x0A prints as 31 hex digits and is padded
        // to 32 digits starting "0A".
        return String.format("%32s", new BigInteger(1, digest.digest()).toString(16)).replace(' ', '0').toUpperCase(Locale.US);
    }

    public static void writeStream(File target, InputStream in) throws IOException {
        FileOutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } finally {
            // Both streams are closed even when a write fails, so the caller hands ownership of in
            // to this method.
            out.close();
            in.close();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        // The input stream is left open here; the caller must close it, as readAssetFile does.
        return out.toByteArray();
    }

    /**
     * Returns "" when the asset is missing.
     */
    public static String readAssetFile(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                return new String(readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }
}
