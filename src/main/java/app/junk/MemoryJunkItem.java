/*
 * Represents a running app whose memory can be freed. getSize reports size2 as set by callers,
 * unscaled because scale is 1.0. clean calls AppProcessUtils.killBackgroundApp for the package.
 */
package app.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;


public class MemoryJunkItem extends JunkItem {

	public String name;

	public String packageName;

	/**
	 * Set directly by callers; getSize reads only this value and ignores the inherited size field.
	 */
	public int size2 = 0;

	public MemoryJunkItem(Context context, String name, String packageName) {
		type = JunkType.MEMORYJUNK;
		this.context = context;
		this.name = name;
		this.packageName = packageName;
		scale = 1.0f;
		setSelected(isCleanable());
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Bitmap getIcon() {
		if (icon != null) {
			return icon;
		}
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
			Drawable dr = pm.getApplicationIcon(ai);
			icon = AppIconCache.drawableToBitmap(dr, context);
		} catch (Exception e) {

		}
		return icon;
	}

	/**
	 * Unlike getIcon, this catches only a missing package; in that case it returns null and caches
	 * nothing.
	 */
	@Override
	public Drawable getDrawable() {
		if (drawable != null) {
			return drawable;
		}
		PackageManager pm = null;
		ApplicationInfo ai = null;
		try {
			pm = context.getPackageManager();
			ai = pm.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;

		}
		drawable = pm.getApplicationIcon(ai);

		return drawable;
	}

	@Override
	public long getSize() {
		return (long) (scale * size2);
	}

	@Override
	public void clean() {
		AppProcessUtils.killBackgroundApp(packageName);
	}

	@Override
	public String getPath() {
		return getName();
	}

	@Override
	public boolean isCleanable() {
		return true;
	}

}
