/*
 * Puts the loaded traffic items on a map. onCreateView returns an empty container and inflates the
 * map layout separately, hidden at zero alpha. The task's onPostExecute runs on the main thread
 * after the view is created. It notifies the parent fragment and sets up the map. It then adds one
 * marker per MainActivity.items entry, records each marker in MainActivity.markerLookup, and
 * finally attaches the map layout to the container. When the map finishes loading, the layout is
 * made visible and the camera is fitted to fixed bounds. Tapping an info window hands the marker's
 * item to DetailsActivityTraffic through its static field.
 */
package com.quinny898.app.englandtraffic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nineoldandroids.view.ViewHelper;

import java.util.Map;

public class CustomMapFragment extends Fragment {

	private RelativeLayout v;
	private View v2;
	Map<String, Integer> markerIcons;


	public static CustomMapFragment newInstance(){
		CustomMapFragment fragment = new CustomMapFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The blank layout's root must be a RelativeLayout for this cast; the map layout stays
		// detached until onPostExecute adds it to v.
		v = (RelativeLayout) inflater.inflate(R.layout.blank, null);
		v2 = inflater.inflate(R.layout.map, null);
		// Hidden until onMapLoaded sets alpha back to 1, so the map is not shown before its tiles
		// are ready.
		ViewHelper.setAlpha(v2, 0);
		// Defers map setup until after this method returns, because onPostExecute runs on a later
		// pass of the main thread.
		new LongOperation().execute();
		return v;
	}
	@Override
	public void onDestroyView() {
		// Removes the map fragment from this fragment's manager when the view goes away. Any
		// exception in the removal is ignored.
		try {
			super.onDestroyView();
			SupportMapFragment f = (SupportMapFragment) getFragmentManager()
					.findFragmentById(R.id.map);
			if (f != null) {
				FragmentManager fm = getFragmentManager();
				fm.beginTransaction().remove(f).commit();
			}
		} catch (Exception e) {
		}
	}

	private class LongOperation extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// No background work is done; the task exists only for its onPostExecute callback.
			return null;
		}

		@Override
		@SuppressLint("DefaultLocale")
		protected void onPostExecute(String result) {
			Fragment f = getParentFragment();
			// A parent fragment that implements OnMapReadyListener is told before any map setup
			// happens here.
			if (f != null && f instanceof OnMapReadyListener) {
				((OnMapReadyListener) f).onMapReady();
			}
			// The <fragment> in layout map was inflated by this fragment's inflater, so it belongs
			// to the child fragment manager.
			final SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
					.findFragmentById(R.id.map);
			final MapWrapperLayout mapWrapperLayout = (MapWrapperLayout) v2
					.findViewById(R.id.map_relative_layout);
			final GoogleMap mMap = mapFragment.getMap();
			// An offset of 0 dp converts to 0 pixels, since (int)(0 * density + 0.5) is 0.
			mapWrapperLayout.init(mMap, getPixelsFromDp(getActivity(), 0));
			mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

				@Override
				public void onMapLoaded() {
					ViewHelper.setAlpha(v2, 1);
					// The camera is fitted to the box between these southwest and northeast
					// corners, with a 5 pixel padding.
					LatLngBounds UK = new LatLngBounds(
							new LatLng(49.667628, -6.288300), new LatLng(
									56.145550, 2.237091));
					mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(UK, 5));
				}
			});
			mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker marker) {
					// Only markers recorded in markerLookup open details. The static item is set
					// right after startActivity, before the new activity's onCreate reads it on a
					// later main-thread pass.
					if (MainActivity.markerLookup.get(marker) != null) {
						startActivity(new Intent(getActivity(),
								DetailsActivityTraffic.class).putExtra("title",
										marker.getTitle()));
						DetailsActivityTraffic.item = MainActivity.markerLookup.get(marker);
					}
				}
			});

			for (int x = 0; x < MainActivity.items.size(); x++) {
				BitmapDescriptor icon = null;
				// The preferences store drawable ids for the marker icons. Items whose type is
				// exactly "roadworks" use roadworks_marker, defaulting to the yellow dot. Every
				// other type uses incidents_marker, defaulting to the red dot.
				SharedPreferences prefs = getActivity().getSharedPreferences("com.quinny898.app.englandtraffic_prefs", Context.MODE_PRIVATE);
				if (!MainActivity.items.get(x).type.equals("roadworks")) {
					icon  = BitmapDescriptorFactory.fromResource(prefs.getInt("incidents_marker", R.drawable.ic_dot_red));
				} else {	
					icon = BitmapDescriptorFactory.fromResource(prefs.getInt("roadworks_marker", R.drawable.ic_dot_yellow));
				}


				// Latitude and longitude are stored as strings. A value that is not a number makes
				// parseDouble throw NumberFormatException.
				Marker m = mMap.addMarker(new MarkerOptions()
				.position(
						new LatLng(Double.parseDouble(MainActivity.items
								.get(x).latitude), Double
								.parseDouble(MainActivity.items.get(x).longitude)))
				.title(MainActivity.items.get(x).category.toLowerCase())
				.icon(icon));
				MainActivity.markerLookup.put(m, MainActivity.items.get(x));

				// Each pass replaces the shared info window view, title, touch listener and
				// adapter, so the ones from the last item are in effect.
				infoWindow = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.info_window, null);
				infoTitle = (TextView) infoWindow.findViewById(R.id.title);
				infoButtonListener = new OnInfoWindowElemTouchListener(infoButton,
						getResources().getDrawable(
								R.drawable.marker_red),
								getResources().getDrawable(
										R.drawable.marker_red))
						{
					@Override
					protected void onClickConfirmed(View v, Marker marker) {
						Toast.makeText(getActivity(), marker.getTitle() +
								"'s button clicked!", Toast.LENGTH_SHORT).show();
					}
						};




						// getInfoWindow supplies the whole window; getInfoContents returning null
						// is then not consulted.
						mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

							@Override
							public View getInfoWindow(Marker marker) {
								infoTitle.setText(marker.getTitle());
								infoButtonListener.setMarker(marker);

								// We must call this to set the current marker and infoWindow references
								// to the MapWrapperLayout
								mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
								return infoWindow;
							}

							// Defines the contents of the InfoWindow
							@Override
							public View getInfoContents(Marker marker) {
								return null;
							}
						});

			}
			// Any exception here, such as a SecurityException when location permission is missing,
			// is ignored, and the map still shows.
			try {
				mMap.setMyLocationEnabled(true);
			} catch (Exception e) {
			}
			// Attached last, after every marker has been added.
			v.addView(v2);
		}
	}
	/**
	 * Converts dp to pixels by scaling with screen density and rounding half up. For example, 3 dp
	 * at density 1.5 gives 4.5 + 0.5 = 5.0, so the result is 5.
	 */
	public static int getPixelsFromDp(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	public interface OnMapReadyListener {
		public void onMapReady();
	}
	/**
	 * These fields are written in the marker loop and read by the info window adapter callback.
	 */
	private ViewGroup infoWindow;
	private Button infoButton;
	private OnInfoWindowElemTouchListener infoButtonListener;
	private TextView infoTitle;
}
