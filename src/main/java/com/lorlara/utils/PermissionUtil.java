package com.lorlara.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions (Android 6 and later) and the camera check before scanning.
 */
public class PermissionUtil {

	/** Whether permissions are asked at run time on this system. */
	public static boolean isRequestPermission() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static boolean hasPermission(Activity activity, String permission) {
		return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Asks for those of permissions not granted yet, with request code 200; asks nothing when all
	 * are granted.
	 */
	public static void checkPermission(Activity activity, String[] permissions) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (!hasPermission(activity, permission)) {
				missing.add(permission);
			}
		}
		if (!missing.isEmpty()) {
			requestPermission(activity, missing.toArray(new String[missing.size()]), 200);
		}
	}

	public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}

	/** Opens the app's page in the system settings; the return comes to onActivityResult(requestCode). */
	public static void openSeeting(Activity activity, int requestCode) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Whether the camera can really be opened; some systems grant the permission but still refuse
	 * the camera.
	 */
	@SuppressWarnings("deprecation")
	public static boolean camerayIsCanUse() {
		Camera camera = null;
		try {
			camera = Camera.open();
			if (camera == null) {
				return false;
			}
			camera.setParameters(camera.getParameters());
			return true;
		} catch (RuntimeException e) {
			return false;
		} finally {
			if (camera != null) {
				camera.release();
			}
		}
	}
}
