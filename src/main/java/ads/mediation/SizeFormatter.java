package ads.mediation;

import app.junk.FileSizeUtils;

/**
 * The size-text name the result page's share text uses; the formatting is {@link FileSizeUtils}'.
 */
public class SizeFormatter {

    public static String format(long size) {
        return FileSizeUtils.formatSize(size);
    }
}
