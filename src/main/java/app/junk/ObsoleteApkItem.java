/*
 * Represents an APK file on storage as junk. Its size is measured once in the constructor, its
 * icon is read from the archive itself, and clean deletes the file. The caller fixes whether it is
 * cleanable and installed when creating it.
 */
package app.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

public class ObsoleteApkItem extends JunkItem {

	public String name;

	public String apkPath;

	boolean cleanable = true;

	boolean installed = false;

	public ObsoleteApkItem(Context context, String name, String path, boolean cleanable, boolean installed) {
		type = JunkType.OBSOLUTEAPK;
		this.context = context;
		this.name = name;
		this.apkPath = path;
		this.cleanable = cleanable;
		this.installed = installed;
		// A null or empty path leaves the size at zero.
		if (!TextUtils.isEmpty(path)) {
			this.size += FileSizeUtils.getPathSize(path);
		}
		setSelected(isCleanable());
		// Set after the size is measured; a scale of 1.0 makes getSize report the file's exact
		// size.
		this.scale = 1.0f;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Bitmap getIcon() {
		// No icon is built here, so this returns null unless the inherited icon field is assigned
		// elsewhere.
		if (icon != null) {
			return icon;
		}
		return icon;
	}

	@Override
	public Drawable getDrawable() {
		if (drawable != null) {
			return drawable;
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		// If the archive cannot be parsed, drawable stays null and the next call tries again.
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			String pkgSrcPath = apkPath;
			// Pointing both source paths at the APK lets the package manager load the icon from an
			// archive that is not installed.
			appInfo.sourceDir = pkgSrcPath;
			appInfo.publicSourceDir = pkgSrcPath;
			drawable = pm.getApplicationIcon(appInfo);
		}
		return drawable;
	}

	@Override
	public boolean isCleanable() {
		return cleanable;
	}

	@Override
	public long getSize() {
		return (long) (scale * size);
	}

	@Override
	public void clean() {
		if (FileDeleter.delete(apkPath)) {
			Logger.logDebug("[junkclean]obsolete apk deleted:" + apkPath);
		} else {
			Logger.logError("[junkclean]obsolete apk delete failed:" + apkPath);
		}
	}

	public static final String EXTERNAL_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();

	@Override
	public String getPath() {
		return apkPath;
	}

	public boolean isInstalled() {
		return installed;
	}
}
