package app.junk;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text files shipped in the app's assets.
 */
public class AssetUtils {

    /**
     * Returns the asset's text as UTF-8, or null when the asset is missing.
     */
    public static String readAssetText(String fileName) {
        try (InputStream in = App.getApplication().getAssets().open(fileName)) {
            return FileUtils2.readText(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
