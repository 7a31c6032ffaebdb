/*
 * Represents the system-wide cache. Entries are added by name with sizes already computed, summed
 * into size, and scaled together with any extra size by getSize. clean calls PackageManager's
 * freeStorageAndNotify through reflection.
 */
package app.junk;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

import com.easy.antivirus.clean.security.R;

import java.util.ArrayList;
import java.util.List;

public class SystemCacheItem extends AppCacheItem {

	public List<String> names = new ArrayList<String>();

	public List<Long> sizes = new ArrayList<Long>();

	public SystemCacheItem(Context context) {
		super(context, "android", null, null, null, 0, 0);
		// Starting at 1 keeps the item from reporting empty before any entries are added.
		size = 1;
	}

	/**
	 * names and sizes stay index-aligned because every entry appends to both.
	 */
	public synchronized void addEntry(String name, long size) {
		names.add(name);
		sizes.add(size);
		this.size += size;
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
	public synchronized long getSize() {
		return (long) (scale * (extraSize + this.size));
	}

	private long extraSize = 0;

	public void setExtraSize(long size) {
		this.extraSize = size;
	}

	@Override
	public void clean() {
		PackageManager mPM = context.getPackageManager();
		try {
			// Long.MAX_VALUE asks for as much space as possible. The observer ignores completion,
			// and any reflection failure, such as the method not existing, is only printed.
			mPM.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class).invoke(mPM, Long.MAX_VALUE, new IPackageDataObserver() {
				@Override
				public IBinder asBinder() {
					return null;
				}

				@Override
				public void onRemoveCompleted(String packageName, boolean succeeded) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isCleanable() {
		return true;
	}

}
