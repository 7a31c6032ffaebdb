package app.junk;

import android.content.Context;

import com.easy.security.AvlConstants;

/**
 * Where each AVL resource type lives on disk. The path is recorded by
 * SecurityConfigMgr.updateResource; until then it is the type's folder under the app's files dir.
 */
public class ResourcePathStore {
    public static void setResourcePath(Context context, AvlConstants.ResourceType type, String path) {
        PrefsStore.putString(context, "RESOURCE_PATH_" + type.name(), path);
    }

    public static String getResourcePath(Context context, AvlConstants.ResourceType type) {
        String path = PrefsStore.getString(context, "RESOURCE_PATH_" + type.name(), "");
        if (path == null || path.length() == 0) {
            path = FileUtils3.getOrCreateDir(context, type.name()).getAbsolutePath();
        }
        return path;
    }
}
