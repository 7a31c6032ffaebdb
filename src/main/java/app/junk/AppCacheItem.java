/*
 * Describes one installed app's cache as junk. Cache paths are resolved lazily from extraTemplates
 * against the shared static rootDirs. getSize measures them once and keeps the result, and clean
 * deletes them. clean then writes clean records to CleanRecordStore after pruning entries older
 * than one day. Cleanability comes from the integer flag passed in.
 */
package app.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;


import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppCacheItem extends JunkItem {

	public String packageName;

	public String label;

	public List<String> templates = new ArrayList<String>();

	public List<String> extraTemplates = new ArrayList<String>();

	public List<String> cachePaths = new ArrayList<String>();

	public int cleanableFlag;

	public int recursive;

	/**
	 * template3 is kept only when non-empty; cleanable and recursive count as true only when they
	 * equal 1.
	 */
	public AppCacheItem(Context context, String packageName, String label, String template, String template3, int cleanable, int recursive) {
		this.context = context;
		this.packageName = packageName;
		this.label = label;
		templates.add(template);
		if (!TextUtils.isEmpty(template3)) {
			extraTemplates.add(template3);
		}
		this.cleanableFlag = cleanable;
		this.recursive = recursive;
		setSelected(isCleanable());
	}

	@Override
	public String getName() {
		return label;
	}

	@Override
	public Bitmap getIcon() {
		// The bitmap is built once and cached in icon; any failure leaves icon null, so null is
		// returned and the next call tries again.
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

	@Override
	public Drawable getDrawable() {
		if (drawable != null) {
			return drawable;
		}
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
			drawable = pm.getApplicationIcon(ai);
		} catch (PackageManager.NameNotFoundException e) {

		}
		return drawable;
	}

	@Override
	public boolean isCleanable() {
		return cleanableFlag == 1;
	}

	boolean sizeCalculated = false;

	@Override
	public synchronized long getSize() {
		// The sum is stored unscaled in size and scaled on every return, so 500 bytes at scale 1.2
		// gives 600.
		if (!sizeCalculated) {
			long tempSize = 0;
			List<String> cachePaths = getCachePaths();
			for (String p : cachePaths) {
				tempSize += FileSizeUtils.getPathSize(p);
			}
			this.size = tempSize;
			sizeCalculated = true;
		}
		return (long) (scale * this.size);
	}

	/**
	 * Only the flag is cleared, not cachePaths, so the next getSize re-measures the same resolved
	 * paths.
	 */
	public void resetSize() {
		sizeCalculated = false;
	}

	@Override
	public void clean() {
		List<String> paths = getCachePaths();
		List<CleanRecord2> cleanRecords = new ArrayList<CleanRecord2>();
		for (String path : paths) {
			if (FileDeleter.delete(path)) {
				Logger.logDebug("[junkclean]app cache deleted:" + path);
			} else {
				Logger.logError("[junkclean]app cache delete failed:" + path);
			}
			// A record is added for each path whether or not its delete succeeded.
			CleanRecord2 r = new CleanRecord2();
			r.setTime(System.currentTimeMillis());
			r.setPackageName(packageName);
			r.setPath(path);
			cleanRecords.add(r);
		
		}
		Long net_del_synctime = System.currentTimeMillis() - 24 * 60 * 60 * 1000l;
		CleanRecordStore.getInstance().getHistory().deleteBefore(net_del_synctime);
		CleanRecordStore.getInstance().getHistory().insertAll(cleanRecords);
	}
	

	@Override
	public String getPath() {
		return getName();
	}

	public List<String> getCachePaths() {
		// Resolution runs only while the list is empty, so templates that matched nothing are
		// tried again on the next call.
		if (cachePaths.size() == 0) {
			if (extraTemplates.size() == 0) {
				return cachePaths;
			}
			for (String template : extraTemplates) {
				if (template == null) {
					continue;
				}
				List<String> temp = resolveTemplate(template);
				cachePaths.addAll(temp);
			}
		}
		return cachePaths;
	}

	/**
	 * Shared by all instances and must be set before any paths are resolved, since an empty list
	 * makes every template resolve to nothing.
	 */
	public static List<String> rootDirs = new ArrayList<String>();

	public static void setRootDirs(List<String> dirs) {
		rootDirs = dirs;
	}

	// @1, @2 and @3 stand for the app's cache, files and data directories on external storage
	private List<String> resolveTemplate(String template) {
		List<String> results = new ArrayList<String>();
		if (template == null) {
			return results;
		}
		// Only the first placeholder found is replaced, at every occurrence. For package com.x,
		// "@1/img" becomes "/Android/data/com.x/cache/img".
		if (template.contains("@1")) {
			template = template.replace("@1", "/Android/data/" + packageName + "/cache");
		} else if (template.contains("@2")) {
			template = template.replace("@2", "/Android/data/" + packageName + "/files");
		} else if (template.contains("@3")) {
			template = template.replace("@3", "/Android/data/" + packageName + "/");
		}
		for (String d : rootDirs) {
			if (new File(d + template).exists()) {
				results.add(d + template);
			}
		}
		// With recursive equal to 1, wildcard segments are expanded as well; a template without
		// "<<<" adds nothing here.
		if (recursive == 1) {
			List<String> rs = expandWildcard(template);
			if (rs.size() > 0) {
				results.addAll(rs);
			}
		}
		return results;
	}

	// Each segment after "/<<<" starts with a regex matched against directory entry names
	private List<String> expandWildcard(String template) {
		List<String> results = new ArrayList<String>();
		if (TextUtils.isEmpty(template)) {
			return results;
		}
		if (!template.contains("<<<")) {
			return results;
		}

		List<String> paths = new ArrayList<String>();
		// For "/a/<<<v[0-9]+/tmp", segs is ["/a", "v[0-9]+/tmp"], so entries of /a whose names
		// match v[0-9]+ are kept with "/tmp" appended. Each round feeds its matches into the next
		// one, and results holds only the last round's matches.
		String[] segs = template.split("/<<<");
		paths.add(segs[0]);
		for (int i = 0; i < segs.length - 1; i++) {
			List<String> nextPaths = new ArrayList<String>();

			for (String path : paths) {
				String nameReg = segs[i + 1];
				String rest = "";
				int first = segs[i + 1].indexOf("/");
				if (first != -1) {
					nameReg = segs[i + 1].substring(0, first);
					rest = segs[i + 1].substring(first);
				}
				List<String> childs = matchEntries(path, rest, nameReg);
				nextPaths.addAll(childs);
			}
			paths = nextPaths;
			results = nextPaths;
		}
		return results;
	}

	private List<String> matchEntries(String path, String rest, String age) {
		List<String> results = new ArrayList<String>();
		for (String root : rootDirs) {
			// Paths that already contain the root are used unchanged; from the second wildcard on,
			// matched paths already carry it.
			String actualPath = path.contains(root) ? path : root + path;
			File file = new File(actualPath);
			if (file.isDirectory()) {
				File[] childs = file.listFiles();
				if (childs != null) {
					for (File child : childs) {
						String name = child.getName();
						if (name.matches(age)) {
							String childPath = actualPath + File.separator + name + rest;
							// A match is kept only if the full name plus the remaining suffix
							// exists on disk; String.matches must match the whole name.
							if (new File(childPath).exists()) {
								results.add(childPath);
							}
						}
					}
				}
			}
		}
		return results;
	}
}
