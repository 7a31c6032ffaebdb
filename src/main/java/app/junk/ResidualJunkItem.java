/*
 * Represents leftover files of one package at one path. Its size is measured on the first getSize
 * and kept until resetSize. clean deletes the path, prunes records older than a day and records
 * one entry per name in paths in CleanRecordStore.
 */
package app.junk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.easy.antivirus.clean.security.R;

import java.util.ArrayList;
import java.util.List;

public class ResidualJunkItem extends JunkItem {

	public String name;

	public String path;

	/**
	 * Holds package names rather than file paths; the constructor seeds it with one name.
	 */
	public List<String> paths = new ArrayList<String>();

	public ResidualJunkItem(Context context, String pkgname, String name, String path) {
		type = JunkType.RESIDUALJUNK;
		this.context = context;
		paths.add(pkgname);
		this.name = name;
		this.path = path;
		setSelected(isCleanable());
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Bitmap getIcon() {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.jb);
	}

	@Override
	public Drawable getDrawable() {
		return context.getResources().getDrawable(R.drawable.jb);
	}

	boolean sized = false;

	@Override
	public long getSize() {
		if (!sized) {
			if (!TextUtils.isEmpty(path)) {
				this.size = FileSizeUtils.getPathSize(path);
			}
			// Set even when path is empty, so an item without a path stays at size zero and is
			// never measured again.
			sized = true;
		}
		return (long) (scale * size);
	}

	public void resetSize() {
		sized = false;
	}

	@Override
	public void clean() {
		// Records are written whatever the result of this delete.
		FileDeleter.delete(path);
		List<CleanRecord2> records = new ArrayList<CleanRecord2>();
		for (String pkgname : paths) {
			CleanRecord2 r = new CleanRecord2();
			r.setPath(this.path);
			r.setTime(System.currentTimeMillis());
			r.setPackageName(pkgname);
			records.add(r);
		}
		Long net_del_synctime = System.currentTimeMillis() - 24 * 60 * 60 * 1000l;
		CleanRecordStore.getInstance().getHistory().deleteBefore(net_del_synctime);
		CleanRecordStore.getInstance().getHistory().insertAll(records);
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public boolean isCleanable() {
		return true;
	}

}
