/*
 * Sorts files into coarse kinds and opens files in another app through a chooser. The kind comes
 * from the mime type that Android's MimeTypeMap gives for the extension, matched against prefixes
 * and fixed lists. fromExtension's result feeds the scanner's type labels and FileTypeHelper's
 * icons. ignoredDirectories gives the thumbnail folders under the external storage root that the
 * scanner does not descend into. The lists are rebuilt on each call.
 */
package app.junk;

import com.easy.antivirus.clean.security.R;

import ads.mediation.ToastHelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Classifies a file by extension or mime-type
 */
public enum FileType {
    AUDIO, VIDEO, IMAGE, APK, DOCUMENT, ARCHIVE, UNKNOWN;

    /**
     * Expects the extension without its dot, as FileUtils.getExtension supplies it. Checks run in
     * order and the first match wins. A null mime type returns UNKNOWN before any list is read, so
     * the extension lists only apply to extensions that MimeTypeMap knows. For example,
     * "text/plain" returns DOCUMENT at the text prefix, while "application/zip" passes every
     * document check and returns ARCHIVE.
     */
    public static FileType fromExtension(String extension) {

        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            return UNKNOWN;
        }

        if (mimeType.startsWith("audio")) {
            return AUDIO;
        }
        if (mimeType.startsWith("video")) {
            return VIDEO;
        }
        if (mimeType.startsWith("image")) {
            return IMAGE;
        }
        // Exact match, because APK files share the application/ prefix with documents and
        // archives.
        if (mimeType.equals("application/vnd.android.package-archive")) {
            return APK;
        }
        if (mimeType.startsWith("text")) {
            return DOCUMENT;
        }
        if (documentMimeTypes().contains(mimeType)) {
            return DOCUMENT;
        }
        if (documentExtensions().contains(extension)) {
            return DOCUMENT;
        }
        if (archiveMimeTypes().contains(mimeType)) {
            return ARCHIVE;
        }
        if (archiveExtensions().contains(extension)) {
            return ARCHIVE;
        }

        return UNKNOWN;
    }

    public static void open(final Context context, final File file) {
        String extension = FileUtils.getExtension(file.getAbsolutePath());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        mimeType = mimeType == null ? "*/*" : mimeType;

        try {
            Intent open = new Intent(Intent.ACTION_VIEW);
            open.setDataAndType(uriForOtherApp(context, file), mimeType);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(open, null));
        } catch (Exception ex) {
            ToastHelper.makeText(context, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The Uri another app is handed for a file: from Android 7 a content Uri of the app's
     * FileProvider, which the intent must grant read access to, before it a file Uri.
     */
    static Uri uriForOtherApp(Context context, File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
    }

    public static void open(Context context, String filePath) {
        File file = new File(filePath);
        open(context, file);
    }

    private static List<String> documentMimeTypes() {
        List<String> types = new ArrayList<>();
        types.add("application/epub+zip");
        types.add("application/pdf");
        types.add("application/rss+xml");

        types.add("application/msword");
        types.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        types.add("application/vnd.openxmlformats-officedocument.wordprocessingml.template");

        types.add("application/vnd.ms-excel");
        types.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        types.add("application/vnd.openxmlformats-officedocument.spreadsheetml.template");

        types.add("application/vnd.ms-powerpoint");
        types.add("application/vnd.openxmlformats-officedocument.presentationml.presentation");
        types.add("application/vnd.openxmlformats-officedocument.presentationml.template");
        types.add("application/vnd.openxmlformats-officedocument.presentationml.slideshow");

        types.add("application/xhtml+xml");

        return types;
    }

    private static List<String> documentExtensions() {
        List<String> extensions = new ArrayList<>();
        return extensions;
    }

    private static List<String> archiveMimeTypes() {
        List<String> types = new ArrayList<>();
        types.add("application/rar");
        types.add("application/zip");
        types.add("application/x-apple-diskimage");
        types.add("application/x-cpio");
        types.add("application/x-debian-package");
        types.add("application/x-gtar");
        types.add("application/x-iso9660-image");
        types.add("application/x-tar");
        return types;
    }

    private static List<String> archiveExtensions() {
        List<String> extensions = new ArrayList<>();
        extensions.add("7z");
        extensions.add("gz");
        extensions.add("xz");
        return extensions;
    }

    /**
     * Matched by exact string equality, and subdirectories are skipped too because a matched
     * directory is never queued.
     */
    public static List<String> ignoredDirectories() {

        List<String> ignoredDirs = new ArrayList<>();

        ignoredDirs.add(FileTypeHelper.storageRoot + "/dcim/.thumbnails");
        ignoredDirs.add(FileTypeHelper.storageRoot + "/.thumbnails");

        return ignoredDirs;
    }
}
