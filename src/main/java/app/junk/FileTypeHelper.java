/*
 * Maps a file's kind, as decided by FileType.fromExtension, to display resources. getTypeResources
 * takes a path and gives icon and label ids, and getTypeLabel takes a kind and gives the label
 * text resolved through AppEnv's context. toRelativePath strips the external storage root from
 * paths.
 */
package app.junk;

import com.easy.antivirus.clean.security.R;

import android.os.Environment;

public class FileTypeHelper {

    /**
     * Returns a two-element array, with the drawable id at index 0 and the string id at index 1.
     * Every FileType constant has a case, so both slots are always filled.
     */
    public static int[] getTypeResources(String path) {
        int[] resources = new int[2];

        path = FileUtils.getExtension(path);
        FileType type = FileType.fromExtension(path);

        switch (type) {
            case APK:
                resources[0] = R.drawable.ic_bf_apk;
                resources[1] = R.string.bf_type_apk;
                break;
            case AUDIO:
                resources[0] = R.drawable.ic_bf_music;
                resources[1] = R.string.bf_type_audio;
                break;
            case VIDEO:
                resources[0] = R.drawable.ic_bf_video;
                resources[1] = R.string.bf_type_video;
                break;
            case IMAGE:
                resources[0] = R.drawable.ic_bf_image;
                resources[1] = R.string.bf_type_image;
                break;
            case DOCUMENT:
                resources[0] = R.drawable.ic_bf_document;
                resources[1] = R.string.bf_type_document;
                break;
            case ARCHIVE:
                resources[0] = R.drawable.ic_bf_archive;
                resources[1] = R.string.bf_type_archive;
                break;
            case UNKNOWN:
                resources[0] = R.drawable.ic_bf_unknown;
                resources[1] = R.string.bf_type_unknown;
                break;
        }

        return resources;
    }

    /**
     * Resolves the label through AppEnv.getContext(), and BigFileScanner calls it on the scanning
     * thread for each hit.
     */
    public static String getTypeLabel(FileType type) {
        String label = "";

        switch (type) {
            case APK:
                label = AppEnv.getContext().getString(R.string.bf_type_apk);
                break;
            case AUDIO:
                label = AppEnv.getContext().getString(R.string.bf_type_audio);
                break;
            case VIDEO:
                label = AppEnv.getContext().getString(R.string.bf_type_video);
                break;
            case IMAGE:
                label = AppEnv.getContext().getString(R.string.bf_type_image);
                break;
            case DOCUMENT:
                label = AppEnv.getContext().getString(R.string.bf_type_document);
                break;
            case ARCHIVE:
                label = AppEnv.getContext().getString(R.string.bf_type_archive);
                break;
            case UNKNOWN:
                label = AppEnv.getContext().getString(R.string.bf_type_unknown);
                break;
        }

        return label;
    }

    /**
     * Read once, when the class loads.
     */
    public static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * If the root appears anywhere in the path, the first storageRoot.length() characters are cut
     * off, which assumes the root is the prefix. For example, with root /storage/emulated/0,
     * /storage/emulated/0/Movies/a.mp4 becomes /Movies/a.mp4. Null and paths without the root come
     * back unchanged.
     */
    public static String toRelativePath(String absolutePath) {
        Logger.logDebug("getRelativeFilePath = " +  storageRoot);
        return (absolutePath != null && absolutePath.contains(storageRoot)) ?
                absolutePath.substring(storageRoot.length()) : absolutePath;
    }
}
