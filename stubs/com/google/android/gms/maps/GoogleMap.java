/*
 * Stand-in for the Google Maps SDK (not served here): no tiles. It keeps the camera, the
 * listeners and the info window adapter, shows each marker as a small clickable image placed by
 * the projection, and a tapped marker's info window above it; a tap on that window calls the info
 * window click listener.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleMap {
	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final FrameLayout view;
	private final FrameLayout window;
	private final Map<Marker, View> markers = new LinkedHashMap<Marker, View>();
	private LatLngBounds bounds = new LatLngBounds(new LatLng(-85, -180), new LatLng(85, 180));
	private int padding;
	private Marker shown;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private boolean myLocationEnabled;

	GoogleMap(FrameLayout view) {
		this.view = view;
		window = new FrameLayout(view.getContext());
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null && shown != null) {
					infoWindowClickListener.onInfoWindowClick(shown);
				}
			}
		});
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				place();
			}
		});
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options);
		ImageView icon = new ImageView(view.getContext());
		icon.setImageResource(marker.getIcon().resourceId);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfoWindow(marker);
			}
		});
		view.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		markers.put(marker, icon);
		return marker;
	}

	private void showInfoWindow(Marker marker) {
		View content = null;
		if (infoWindowAdapter != null) {
			content = infoWindowAdapter.getInfoWindow(marker);
			if (content == null) {
				content = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (shown != null) {
			shown.setInfoWindowShown(false);
		}
		window.removeAllViews();
		view.removeView(window);
		if (content == null) {
			shown = null;
			return;
		}
		if (content.getParent() != null) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		window.addView(content);
		view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		shown = marker;
		marker.setInfoWindowShown(true);
	}

	/**
	 * Puts each marker's image with its bottom centre on its point, and the window above it. Runs
	 * after each layout of the map view, which adding a marker or a window brings about.
	 */
	private void place() {
		Projection projection = getProjection();
		for (Map.Entry<Marker, View> entry : markers.entrySet()) {
			Point p = projection.toScreenLocation(entry.getKey().getPosition());
			View icon = entry.getValue();
			icon.setX(p.x - icon.getWidth() / 2f);
			icon.setY(p.y - icon.getHeight());
			if (entry.getKey() == shown) {
				window.setX(p.x - window.getWidth() / 2f);
				window.setY(p.y - icon.getHeight() - window.getHeight());
			}
		}
	}

	public Projection getProjection() {
		return new Projection(view, bounds, padding);
	}

	public void moveCamera(CameraUpdate update) {
		bounds = update.bounds;
		padding = update.padding;
		place();
	}

	/** Calls back once, after the map view's first layout. */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				v.removeOnLayoutChangeListener(this);
				callback.onMapLoaded();
			}
		});
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}
}
