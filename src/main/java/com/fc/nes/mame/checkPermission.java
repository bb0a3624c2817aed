package com.fc.nes.mame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * Permission helpers for act, which the caller sets before use.
 */
public class checkPermission {
	public static Activity act;

	/**
	 * True only when every permission given is already granted.
	 */
	public static boolean checkPermissionAllGranted(String[] permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(act, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Opens this app's settings page, where the user can grant what was denied.
	 */
	public static void openAppDetails() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + act.getPackageName()));
		act.startActivity(intent);
	}
}
