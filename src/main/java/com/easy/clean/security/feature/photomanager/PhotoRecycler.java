/*
 * Moves chosen photos into a recycle folder on external storage, moves them back out to a separate
 * recovery folder, and deletes them outright. Moving, restoring and batch deleting run on
 * TaskRunner, so those calls return before the file work is done. Each recycled file's move time
 * is kept in the "file_dat_time" preferences under its absolute recycle path; listRecycled turns
 * it into remaining days through RecycleTimeUtil and deletes files with none left. MediaStore rows
 * are removed after moving or deleting and added after restoring, so image queries stop or start
 * returning those photos.
 */
package com.easy.clean.security.feature.photomanager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import app.junk.App;
import app.junk.TaskRunner;
import app.junk.PhotoItem;

import com.easy.clean.security.feature.photomanager.recyclephoto.RecycleTimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoRecycler {

	private static PhotoRecycler instance = null;
	/**
	 * Recycled photos are kept here under their original file name, prefixed with a number when
	 * that name is already taken, with ".dat" appended.
	 */
	private String recyclerPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/spc/picRecycler";
	/**
	 * Restored photos land here, not back at their first location.
	 */
	private String recoveryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/spc/picRecovery";

	/**
	 * Lazily creates the single instance on the first call; the context argument is not kept.
	 */
	public static PhotoRecycler getInstance(Context context) {
		if (instance == null) {
			synchronized (PhotoRecycler.class) {
				instance = new PhotoRecycler(context);
			}
		}
		return instance;
	}

	private PhotoRecycler(Context context) {

	}

	/**
	 * 将选中的图片移动的回收站
	 *
	 * @param items 要移动的图片列表
	 */
	public void moveToRecycler(final List<PhotoItem> items) {

		TaskRunner.execute(new Runnable() {

			@Override
			public void run() {
				File picRecycler = new File(recyclerPath);
				if (!picRecycler.exists() && !picRecycler.isDirectory()) {
					picRecycler.mkdirs();
				}
				// Read once, so every photo in the same call gets the same recycle time.
				long time = System.currentTimeMillis();
				List<PhotoItem> moved = new ArrayList<>();
				for (PhotoItem item : items) {
					File file = new File(item.getPath());
					if (file.exists()) {
						// The substring starts at the last "/" and so keeps it, which the next
						// step strips: "/sdcard/DCIM/a.jpg" gives "/a.jpg", then "a.jpg".
						String name = item.getPath().substring(item.getPath().lastIndexOf("/"), item.getPath().length());
						if (name != null && name.contains("/")) {
							name = name.replace("/", "");
						}
						String path = recyclerPath + "/" + name + ".dat";

						File toFile = new File(path);
						// Picks the first free name: "a.jpg.dat", then "1_a.jpg.dat",
						// "2_a.jpg.dat" and so on, so an earlier recycled file with the same name
						// is not overwritten.
						for (int n = 1; toFile.exists(); n++) {
							path = recyclerPath + "/" + n + "_" + name + ".dat";
							toFile = new File(path);
						}
						// The time is keyed by the recycle-bin path, the same absolute path
						// listRecycled later looks up. It is written before the rename and
						// removed again if the rename fails.
						saveRecycleTime(time, path);
						if (!file.renameTo(toFile)) { // 文件移动时要把时间也记录，要不过期不知道是哪天的图片。
							removeRecycleTime(path);
							continue;
						}
					}
					// Items whose file was already gone are still added, so their MediaStore row
					// is removed too; only a failed rename keeps an item out.
					moved.add(item);
				}
				// 将文件移动到回收站后从media中删除，这样在图片中就找不到此图片了
				deleteFromMediaStore(App.getApplication(), moved);
			}
		});
	}

	/**
	 * 将选中的图片从回收站移动出来
	 *
	 * @param items 要还原的图片列表
	 */
	public void restoreFromRecycler(final List<PhotoItem> items) {
		TaskRunner.execute(new Runnable() {

			@Override
			public void run() {
				File file = new File(recoveryPath);
				if (!file.exists() && !file.isDirectory()) {
					file.mkdirs();
				}
				for (PhotoItem item : items) {
					if (item.isSelected()) {
						File recocverFile = new File(item.getPath());
						if (recocverFile.exists() && recocverFile.isFile() && recocverFile.canRead()) {
							if (recocverFile.exists()) {
								String name = item.getPath().substring(item.getPath().lastIndexOf("/"), item.getPath().length());
								// Drops the ".dat" suffix added on recycling: "/1_a.jpg.dat"
								// becomes "/1_a.jpg", restored as "1_a.jpg", or as "1_1_a.jpg"
								// when that name already exists.
								if (name.endsWith(".dat")) {
									int nameLength = name.lastIndexOf(".dat");
									name = name.substring(0, nameLength);
								}
								String path = recoveryPath + "/" + name;
								for (int n = 1; new File(path).exists(); n++) {
									path = recoveryPath + "/" + n + "_" + name.replace("/", "");
								}
								// If the rename fails, the file and its stored time stay in the
								// recycle folder untouched.
								if (recocverFile.renameTo(new File(path))) {
									// Clears the expiry entry under the old recycle-bin path once
									// the file has left it.
									removeRecycleTime(recocverFile.getAbsolutePath());
									insertMediaImage(path);
								}
							}
						}
					}
				}
			}
		});

	}

	/**
	 * 将选中的图片彻底删除
	 *
	 * @param path 图片的路径
	 * @return 是否删除成功
	 */
	public boolean deleteFile(String path) {
		File file = new File(path);
		// False for a directory, a missing path, or a failed delete.
		return file.isFile() && file.exists() && file.delete();
	}

	/**
	 * 批量删除选中的图片
	 */
	public boolean deleteFiles(final List<PhotoItem> items) {
		// The returned true only means the work was queued; it does not report whether any file
		// was deleted.
		TaskRunner.execute(new Runnable() {
			@Override
			public void run() {
				// 将文件删除后从media中删除，这样在图片中就找不到此图片了
				for (PhotoItem item : items) {
					if (item != null) {
						deleteFile(item.getPath());
					}
				}
				deleteFromMediaStore(App.getApplication(), items);
			}
		});

		return true;
	}

	/**
	 * 从MediaStore中根据文件的路径删除该文件的信息
	 */
	public void deleteFromMediaStore(Context applicationContext, List<PhotoItem> items) {
		// Runs on the calling thread with one query per item, matching the DATA column exactly
		// against the item's path.
		ContentResolver contentResolver = applicationContext.getContentResolver();

		// 根据文件路径的得到该文件的ID
		for (int i = 0; i < items.size(); i++) {
			Cursor cursor = MediaStore.Images.Media.query(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?",
					new String[] { items.get(i).getPath() }, null
			);
			// Only the first matching row is deleted; an item with no matching row is skipped.
			if (cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				// 通过Uri和文件的ID得到一个新的Uri
				Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
				// 根据新的Uri删除数据库中的数据
				applicationContext.getContentResolver().delete(deleteUri, null, null);
			}
			cursor.close();
		}
	}

	/**
	 * 查询回收站中的图片数据
	 *
	 * @return 回收站中的图片列表
	 */
	public List<PhotoItem> listRecycled() {
		long time = System.currentTimeMillis();
		List<PhotoItem> list = new ArrayList<>();
		File folder = new File(recyclerPath);
		if (folder.exists() && folder.isDirectory()) {
			for (File file : folder.listFiles()) {
				int expired = RecycleTimeUtil.getRemainingDays(time, getRecycleTime(file.getAbsolutePath()));
				if (expired > 0) {
					PhotoItem curImgInfo = new PhotoItem();
					curImgInfo.setPath(file.getAbsolutePath());
					curImgInfo.setRemainingDays(expired);
					curImgInfo.setSize(file.length());
					curImgInfo.setSelected(false);
					list.add(curImgInfo);
				} else {
					// Files with no remaining days are deleted from disk here, during listing.
					file.delete();
				}
			}
		}
		return list;
	}

	/**
	 * 将还原的图片信息添加到媒体库
	 */
	public Uri insertMediaImage(String path) {
		// The MIME subtype is the text after the last dot, so "/x/1_a.png" gives "image/png";
		// "jpg" is used when the path has no dot.
		String fileType = "jpg";

		if (path.contains(".")) {
			fileType = path.substring(path.lastIndexOf(".") + 1);
		}

		ContentResolver mContentResolver = App.getApplication().getContentResolver();
		ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.Images.ImageColumns.TITLE, "");
		contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "");
		contentValues.put(MediaStore.Images.ImageColumns.DESCRIPTION, "");

		contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/" + fileType);

		// MediaStore keeps DATE_ADDED and DATE_MODIFIED in seconds but DATE_TAKEN in milliseconds,
		// hence the division by 1000 on only two of them.
		contentValues.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
		contentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
		contentValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
		contentValues.put(MediaStore.MediaColumns.DATA, path);
		return mContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
	}

	private void saveRecycleTime(long time, String path) {
		SharedPreferences pref = App.getApplication().getSharedPreferences("file_dat_time", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(path, time);
		// apply updates the in-memory map at once and writes to disk in the background, so a
		// following getRecycleTime already sees the value.
		editor.apply();
	}

	private long getRecycleTime(String path) {
		SharedPreferences pref = App.getApplication().getSharedPreferences("file_dat_time", Context.MODE_PRIVATE);
		// Values written by saveRecycleTime are Longs, so the unboxing below holds; an absent key
		// gives 0.
		HashMap<String, Long> maps = (HashMap<String, Long>) pref.getAll();
		if (maps.containsKey(path)) {
			long time = maps.get(path);
			return time;
		}
		return 0;
	}

	/**
	 * Restoring and a failed move both call this to keep the stored times in step with the recycle
	 * folder.
	 */
	public void removeRecycleTime(String path) {
		SharedPreferences pref = App.getApplication().getSharedPreferences("file_dat_time", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(path);
		editor.apply();
	}

}
