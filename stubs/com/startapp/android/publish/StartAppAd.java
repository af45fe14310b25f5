/* Stand-in for the StartApp ad SDK (an ad service, not served here): shows no ads and does nothing. */
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppAd {
	public static void init(Activity activity, String developerId, String appId) {
	}
}
