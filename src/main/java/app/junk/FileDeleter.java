/*
 * Deletes a file or a whole directory tree and reports whether it worked. delete picks the method
 * by path type, and deleteDirectory recurses into subdirectories, removing the contents before the
 * directory itself.
 */
package app.junk;

import java.io.File;

public class FileDeleter {
	public static boolean deleteFile(String path) {
		File file = new File(path);
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

	public static boolean deleteDirectory(String path) {
		if (!path.endsWith(File.separator))
			path = path + File.separator;
		File dirFile = new File(path);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		boolean flag = true;
		File[] files = dirFile.listFiles();
		if (files != null) {
			// The first child that fails stops the walk and makes the method return false, leaving
			// the remaining entries and the directory itself in place.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					flag = deleteFile(files[i].getAbsolutePath());
					if (!flag)
						break;
				}
				else {
					flag = deleteDirectory(files[i].getAbsolutePath());
					if (!flag)
						break;
				}
			}
		}
		if (!flag)
			return false;
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A path that does not exist returns false.
	 */
	public static boolean delete(String path) {
		File f = new File(path);
		if (!f.exists()) {
			return false;
		} else {
			if (f.isFile()) {
				return deleteFile(path);
			} else {
				return deleteDirectory(path);
			}
		}
	}
}
