/*
 * Helpers around the app's private files directory. copyAsset streams an asset into a file, and
 * getOrCreateDir builds a directory chain under getFilesDir, replacing plain files that stand in
 * its way. The resource path pair stores and loads one path string per AvlConstants.ResourceType
 * through PrefsStore.
 */
package app.junk;

import android.content.Context;
import android.text.TextUtils;

import com.easy.security.AvlConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils3 {
    /**
     * 描述：从asset copy 到另外一个目录
     * 通过AssetManager类的open(String fileName)方法来获得一个输入流，然后使用FileOutputStream类来写入本地文件.
     */
    public static void copyAsset(Context context, String assetFileName, String filePath) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(assetFileName);
            File outFile = new File(filePath);
            // Deleting and recreating the target means a shorter asset never leaves old trailing
            // bytes behind.
            if (outFile.exists()) {
                outFile.delete();
            }
            outFile.createNewFile();
            out = new FileOutputStream(outFile);
            // 设置缓冲区大小
            byte[] buffer = new byte[1024];
            int count;
            // Copies in 1024-byte chunks until read reports the end of the stream.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static String getResourcePath(Context context, AvlConstants.ResourceType resourceType) {
        // The key is the prefix plus the enum name; e.g. AVL_CONFIG gives
        // "AVL_RESOURCE_FILE_PATH_KEYAVL_CONFIG". An unset path reads back as the empty string.
        String key = "AVL_RESOURCE_FILE_PATH_KEY" + resourceType.name();
        return PrefsStore.getString(context, key, "");
    }

    public static void setResourcePath(Context context, AvlConstants.ResourceType resourceType, String resourcePath) {
        String key = "AVL_RESOURCE_FILE_PATH_KEY" + resourceType.name();
        PrefsStore.putString(context, key, resourcePath);
    }


    /**
     * 描述：保证path路径下所有的文件夹
     * @param context
     * @param path 比如xxx/xxxx/data 但是data还不是文件夹 会在xxx文件夹下一次创建 xxxx xxxx/data文件夹
     * @return 目标文件夹
     */
    public static File getOrCreateDir(Context context, String path) {
        File dir = context.getFilesDir();
        File targetDir = new File(dir, path);
        if (!targetDir.exists() || !targetDir.isDirectory()) {
            // Walks the path one segment at a time; e.g. "AVL_CONFIG/avl" creates
            // files/AVL_CONFIG/ and then files/AVL_CONFIG/avl/. An empty segment from a leading or
            // doubled separator only adds a separator to the prefix.
            String[] paths = path.split(File.separator);
            String prefixPath = dir.getAbsolutePath() + File.separator;
            for (String p : paths) {
                if (TextUtils.isEmpty(p)){
                    prefixPath += File.separator;
                    continue;
                }
                prefixPath += p+ File.separator;
                File prefixDir = new File(prefixPath);
                // A plain file occupying a segment's name is deleted so that mkdirs can create the
                // directory there.
                if (prefixDir.exists() && !prefixDir.isDirectory()) {
                    prefixDir.delete();
                }
                prefixDir.mkdirs();
                FileHelper.notifyFileChanged(context, prefixDir);
            }
        }
        // Checks the target again after the walk, applying the same replacement of a plain file by
        // a directory.
        if (!targetDir.exists()){
            targetDir.mkdirs();
        }else if (!targetDir.isDirectory()){
            targetDir.delete();
            targetDir.mkdirs();
        }
        FileHelper.notifyFileChanged(context, targetDir);
        return targetDir;
    }


}
