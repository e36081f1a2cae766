/*
 * Looks up an installed package's PackageInfo, with its services, through the context's
 * PackageManager. Any failure in the lookup is printed and gives null.
 */
package com.jaltelio.SingleReader.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageUtil {

	public static PackageInfo getPackageInfo(Context context, String lookupPkg) {
		PackageInfo pkg = null;
		try {
			pkg = context.getPackageManager().getPackageInfo(lookupPkg,
					PackageManager.GET_SERVICES);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pkg;
	}
}
