package com.lorlara.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.lorlara.ui.main.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's file cache (server replies and the splash image under FILE_DATA_PATH) and the
 * downloaded update package.
 */
public class FileUtil {
	/** Cache folder for saved replies and images; callers append "/" + file name. */
	public static String FILE_DATA_PATH = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/tempfile";
	/** Folder of the downloaded update package, under the app's external storage. */
	public static String apkAddr = "apk";

	/** Writes content (UTF-8) to dirPath/fileName, creating the folder, replacing an older file. */
	public static void localSave(String content, String dirPath, String fileName) {
		File dir = new File(dirPath);
		dir.mkdirs();
		try {
			OutputStream out = new FileOutputStream(new File(dir, fileName));
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The text of FILE_DATA_PATH/fileName, or null when it cannot be read. */
	public static String loadLocalFile(Context context, String fileName) {
		try {
			InputStream in = new FileInputStream(new File(FILE_DATA_PATH, fileName));
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
				return bytes.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Saves the bitmap as a JPEG at dirPath/fileName. */
	public static void saveBitmap(String fileName, String dirPath, Bitmap bitmap) {
		File dir = new File(dirPath);
		dir.mkdirs();
		try {
			OutputStream out = new FileOutputStream(new File(dir, fileName));
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean isFileExists(String path) {
		return new File(path).exists();
	}

	/** True when the folder exists or could be created. */
	public static boolean isFolderExists(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** True when the folder exists (or could be created) and can be written. */
	public static boolean checkStorable(File dir) {
		return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The folder sub under the app's external storage (internal files when none), ending in "/". */
	public static String getSdcardAddress(String sub) {
		Context context = MyApplication.getInstance();
		File root = hasSDCard() ? context.getExternalFilesDir(null) : null;
		if (root == null) {
			root = context.getFilesDir();
		}
		File dir = new File(root, sub);
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public static void renameFile(String dirPath, String oldName, String newName) {
		new File(dirPath, oldName).renameTo(new File(dirPath, newName));
	}

	/** Bytes of all files under dir. */
	public static int getDirSize(File dir) {
		if (dir.isFile()) {
			return (int) dir.length();
		}
		long size = 0;
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getDirSize(child);
			}
		}
		return (int) size;
	}

	/** Opens the system installer on the package; from Android 7 through the app's FileProvider. */
	public static void installApk(Activity activity, String path) {
		File apk = new File(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(activity, "com.lorlara.fileProvider", apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
