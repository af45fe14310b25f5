/*
 * Stand-in for the Google Maps SDK (not served here): projects a position linearly into the map
 * view, the camera's bounds filling the view less its padding.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class Projection {
	private final View view;
	private final LatLngBounds bounds;
	private final int padding;

	Projection(View view, LatLngBounds bounds, int padding) {
		this.view = view;
		this.bounds = bounds;
		this.padding = padding;
	}

	public Point toScreenLocation(LatLng location) {
		double width = view.getWidth() - 2 * padding;
		double height = view.getHeight() - 2 * padding;
		double x = (location.longitude - bounds.southwest.longitude)
				/ (bounds.northeast.longitude - bounds.southwest.longitude);
		double y = (bounds.northeast.latitude - location.latitude)
				/ (bounds.northeast.latitude - bounds.southwest.latitude);
		return new Point(padding + (int) Math.round(x * width), padding + (int) Math.round(y * height));
	}
}
