/* Stand-in for the Google Maps SDK (not served here): a marker image, kept as its drawable id. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
