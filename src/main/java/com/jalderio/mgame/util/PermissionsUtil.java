/*
 * Reads the permissions the manifest requests and keeps those whose base protection level is
 * dangerous and that are not yet granted. It asks for all of them in one request with code 11. The
 * answer arrives through the activity's onRequestPermissionsResult.
 */
package com.jalderio.mgame.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks at start for the dangerous permissions the manifest declares and the app does not hold yet.
 */
public class PermissionsUtil {

	public static final int PERMISSION_REQ_CODE = 11;

	public static void FCheckPermission(Activity activity) {
		List<String> missing = new ArrayList<String>();
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
			// Android returns null here when the manifest requests no permissions at all.
			if (info.requestedPermissions != null) {
				for (String permission : info.requestedPermissions) {
					if (isDangerous(pm, permission)
							&& ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
						missing.add(permission);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup fails before any permission is collected, so no request is made.
			Logger.d("FCheckPermission " + e);
		}
		if (!missing.isEmpty()) {
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSION_REQ_CODE);
		}
	}

	static boolean isDangerous(PackageManager pm, String permission) {
		try {
			PermissionInfo info = pm.getPermissionInfo(permission, 0);
			// Masking strips the flag bits from protectionLevel, so a dangerous permission that
			// carries extra flags still matches. A permission the system does not know counts as
			// not dangerous.
			return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
