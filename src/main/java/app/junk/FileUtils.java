/*
 * Extracts lower-case extensions and deletes files by path. getExtension takes the text after the
 * last dot, so "Clip.MP4" gives "mp4" and a name with no dot gives "". Delete results are ignored.
 */
package app.junk;

import java.io.File;
import java.util.List;

public class FileUtils {

    public static String getExtension(String path) {
        String[] parts = path.split("\\.");
        String extension = "";
        if (parts.length > 1) {
            extension = parts[parts.length - 1];
            extension = extension.toLowerCase();
        }
        return extension;
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    public static void deleteFiles(List<BigFile> bigFiles) {
        for (BigFile file : bigFiles) {
            deleteFile(file.getPath());
        }
    }

}
