/* Stand-in for the Google Maps SDK (not served here): a marker on the map, made by GoogleMap.addMarker. */
package com.google.android.gms.maps.model;

public final class Marker {
	private final LatLng position;
	private final String title;
	private final BitmapDescriptor icon;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
		icon = options.icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	/** Set by the stand-in map as it shows or hides this marker's info window. */
	public void setInfoWindowShown(boolean shown) {
		infoWindowShown = shown;
	}
}
