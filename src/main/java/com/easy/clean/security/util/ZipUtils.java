/*
 * Pulls one file out of a zip archive into a new cache subfolder, reading entries in order and
 * stopping at the first match. The returned file and its folder belong to the caller; nothing here
 * deletes them.
 */
package com.easy.clean.security.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Extracts the entry named entryName (matched on its file name, any folder) from the zip into
     * a fresh temp dir under the app cache dir. Throws IOException when the entry is missing.
     */
    public static File extractToTempDir(Context context, File zipFile, String entryName) throws IOException {
        // The millisecond timestamp keeps calls apart; two calls in the same millisecond share one
        // folder.
        File tempDir = new File(context.getCacheDir(), "unzip_" + System.currentTimeMillis());
        if (!tempDir.exists() && !tempDir.mkdirs()) {
            throw new IOException("can't create " + tempDir);
        }
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Only the last path segment is compared, so "a/b/lib.so" matches "lib.so"; later
                // entries with the same name are never read.
                if (entry.isDirectory() || !new File(entry.getName()).getName().equals(entryName)) {
                    continue;
                }
                File dest = new File(tempDir, entryName);
                OutputStream out = new FileOutputStream(dest);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    // read returns -1 at the end of the current entry, not of the archive, so
                    // exactly one entry is copied.
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
                return dest;
            }
        } finally {
            in.close();
        }
        // Reached once every entry has been skipped, including when the archive is empty.
        throw new IOException(entryName + " not in " + zipFile.getName());
    }
}
