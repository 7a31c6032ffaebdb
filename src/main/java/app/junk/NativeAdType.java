/*
 * Maps a unit type string to a native ad kind; any unrecognized string yields NATIVE. The argument
 * must be non-null, since equals is called on it.
 */
package app.junk;

/**
 * 	@description:高级对象的广告对应的类型
 */
public enum NativeAdType {
	NATIVE,
	NATIVE_BANNER,
    NATIVE_INT,
    NATIVE_REWARD;

	public static NativeAdType fromType(String type) {
	    if(type.equals("native")) {
	        return NATIVE;
        }else if(type.equals("nativebanner")) {
	        return NATIVE_BANNER;
        }else if(type.equals("nativeint")) {
	        return NATIVE_INT;
        }else if(type.equals("nativereward")) {
	        return NATIVE_REWARD;
        }
	    return NATIVE;
    }
}
