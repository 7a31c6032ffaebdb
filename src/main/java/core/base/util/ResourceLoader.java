package core.base.util;

import android.content.Context;

import com.easy.security.entity.config.AvlConfig;
import com.easy.security.entity.config.WhiteBlackConfig;

/**
 * Loads the AV engine's config files (avl.json, white_black.json). With the door open the copies
 * in the external config folder win over the app's own files; closed, they are ignored.
 */
public class ResourceLoader {
    public static void init(Context context, boolean openDoor) {
        if (openDoor) {
            AvlConfig.openDoor(context);
            WhiteBlackConfig.openDoor(context);
        } else {
            AvlConfig.closeDoor(context);
            WhiteBlackConfig.closeDoor(context);
        }
    }
}
