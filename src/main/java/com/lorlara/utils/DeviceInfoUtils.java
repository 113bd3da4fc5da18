/*
 * Reads facts about the app and the device: the package's versionName, and the SDK level and
 * release string from Build. It also reads a picked contact's name and first phone number through
 * two ContentResolver queries, where the contact row gives the _ID that selects that contact's
 * phone rows.
 */
package com.lorlara.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

public class DeviceInfoUtils {

	/** The app's versionName, "" when it cannot be read. */
	public static String getCurrentVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// A package without a versionName also yields "" instead of null.
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getSDKVersionNumber() {
		return Build.VERSION.SDK_INT;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The name and first phone number of a contact picked from ContactsContract.Contacts:
	 * {name, number}; an empty array when the contact has no number, null when it cannot be read.
	 */
	public static String[] getPhoneContacts(Activity activity, Uri contactUri) {
		if (contactUri == null) {
			return null;
		}
		ContentResolver resolver = activity.getContentResolver();
		Cursor contact = null;
		Cursor phones = null;
		try {
			contact = resolver.query(contactUri, new String[]{ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
			if (contact == null || !contact.moveToFirst()) {
				return null;
			}
			// Columns are read by position, in the order of the projection above: 0 is _ID and 1
			// is DISPLAY_NAME.
			String id = contact.getString(0);
			String name = contact.getString(1);
			phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
			if (phones == null || !phones.moveToFirst()) {
				return new String[0];
			}
			return new String[]{name, phones.getString(0)};
		} catch (RuntimeException e) {
			return null;
		} finally {
			// Both cursors are closed on every exit path, including the early returns.
			if (contact != null) {
				contact.close();
			}
			if (phones != null) {
				phones.close();
			}
		}
	}
}
