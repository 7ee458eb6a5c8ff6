package com.quararex.recommend.lib.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloaded files: name plus tag in the app's external files directory.
 */
public class DownloadFiles {

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	public static long getSize(String path) {
		return new File(path).length();
	}

	public static File getFile(Context context, String fileName, String fileTag) {
		return new File(context.getExternalFilesDir("download"), fileName + fileTag);
	}

	/** Appends when resuming; the file's path goes to realName. Null when it can't be opened. */
	public static FileOutputStream openOutputStream(Context context, String fileName, String fileTag,
			boolean resume, StringBuffer realName) {
		File file = getFile(context, fileName, fileTag);
		File parent = file.getParentFile();
		if (parent == null) {
			return null;
		}
		parent.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file, resume);
			realName.append(file.getPath());
			return out;
		} catch (IOException e) {
			return null;
		}
	}
}
