package com.dalnorix.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization of the history lists, and the cache clean-up.
 */
public class IOTools {
	private static final String TAG = "IOTools";

	/** The object stored in the file, or null when it is missing or unreadable. */
	public static Object readObject(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		FileInputStream fileIn = null;
		try {
			fileIn = new FileInputStream(file);
			in = new ObjectInputStream(fileIn);
			return in.readObject();
		} catch (Exception e) {
			Logger.e(TAG, "readObject " + file + " " + e);
			return null;
		} finally {
			close(in);
			close(fileIn);
		}
	}

	/** Writes the object over the file; false on failure. */
	public static boolean writeObject(File file, Object object) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(object);
			return true;
		} catch (Exception e) {
			Logger.e(TAG, "writeObject " + file + " " + e);
			return false;
		} finally {
			close(out);
		}
	}

	/** Deletes the files of the folder last modified before the given time (ms since 1970). */
	public static void deletePathFilesOldFile(String path, long before) {
		File[] files = path == null ? null : new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isFile() && f.lastModified() < before) {
				f.delete();
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				Logger.e(TAG, "close " + e);
			}
		}
	}
}
