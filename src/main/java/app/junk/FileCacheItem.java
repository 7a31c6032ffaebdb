/*
 * Treats the system-style file cache as one entry whose paths are added one at a time through
 * addCachePath. Each path's measured size is added to a running total, which getSize scales
 * together with any extra size. clean deletes each added path.
 */
package app.junk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.easy.antivirus.clean.security.R;

public class FileCacheItem extends AppCacheItem {

	private long extraSize = 0;

	public FileCacheItem(Context context) {
		super(context, "android", null, null, null, 0, 0);
		// Starting at 1 rather than 0 keeps isEmpty false before any path is added; at the default
		// scale of 1.2, an empty item reports 1.
		size = 1;
	}

	public synchronized void addCachePath(String path) {
		cachePaths.add(path);
		this.size += FileSizeUtils.getPathSize(path);
	}

	@Override
	public synchronized long getSize() {
		return (long) (scale * (extraSize + this.size));
	}

	public void setExtraSize(long size) {
		this.extraSize = size;
	}

	@Override
	public String getName() {
		return context.getString(R.string.qh);
	}

	@Override
	public Bitmap getIcon() {
		if (icon == null) {
			icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.a2);
		}
		return icon;

	}

	@Override
	public Drawable getDrawable() {
		if (drawable == null) {
			drawable = context.getResources().getDrawable(R.mipmap.a2);
		}
		return drawable;
	}

	@Override
	public synchronized void clean() {
		for (String p : cachePaths) {
			FileDeleter.delete(p);
		}
	}

	@Override
	public boolean isCleanable() {
		return true;
	}

}
