/*
 * Stand-in for Google Play services (not served here): answers from the device's package manager
 * whether the services' package is installed, and prompts for its store page when it is not.
 */
package com.google.android.gms.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class GooglePlayServicesUtil {
	public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	public static PendingIntent getErrorPendingIntent(int errorCode, Context context, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + GOOGLE_PLAY_SERVICES_PACKAGE));
		return PendingIntent.getActivity(context, requestCode, intent, 0);
	}
}
