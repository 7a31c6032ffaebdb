/*
 * Treats a group of ad-cache paths as one cleanable junk entry. The constructor and addPath each
 * add a path and add its measured size to a running total. getSize scales that total plus any
 * extra size, and clean deletes every collected path. The item is always cleanable, so it starts
 * out selected.
 */
package app.junk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.easy.antivirus.clean.security.R;

import java.util.ArrayList;
import java.util.List;

public class AdCacheItem extends JunkItem {

	public String name;

	protected List<String> paths = new ArrayList<String>();

	/**
	 * Added to the measured size before scaling; it changes only through setExtraSize.
	 */
	private long extraSize = 0;

	public AdCacheItem(Context context, String name, String path) {
		type = JunkType.ADCACHE;
		this.context = context;
		this.name = name;
		// A null path leaves the item with no paths and zero size, so getPath then returns the
		// empty string.
		if (path != null) {
			paths.add(path);
			this.size += FileSizeUtils.getPathSize(path);
		}
		setSelected(isCleanable());
	}

	public synchronized void addPath(String path) {
		paths.add(path);
		this.size += FileSizeUtils.getPathSize(path);
	}

	public List<String> getPaths() {
		return paths;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Bitmap getIcon() {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.ja);
	}

	@Override
	public Drawable getDrawable() {
		return context.getResources().getDrawable(R.drawable.ja);
	}

	@Override
	public synchronized long getSize() {
		// With scale 1.2, size 1000 and extra size 0, this returns 1200.
		return (long) (scale * (extraSize + this.size));
	}

	@Override
	public synchronized void clean() {
		for (String path : paths) {
			FileDeleter.delete(path);
		}
	}

	@Override
	public synchronized String getPath() {
		if (paths.size() > 0) {
			return paths.get(0);
		}
		return "";
	}

	public void setExtraSize(long size) {
		this.extraSize = size;
	}

	@Override
	public boolean isCleanable() {
		return true;
	}
}
