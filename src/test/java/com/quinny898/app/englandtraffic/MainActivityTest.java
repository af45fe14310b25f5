/*
 * Robolectric tests of MainActivity. Each test writes its own feeds first, since they are read
 * only when runTasks runs the queued load. Most tests then call startMain, while a few build the
 * activity by hand to look at it before the load or without Play services. Assertions read the
 * app's static state, the shared preferences file and the shadows of toasts, dialogs and started
 * intents.
 */
package com.quinny898.app.englandtraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import feeds.FeedServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	/**
	 * Today's date at midnight, in the same form as the eventStart values below, so that one
	 * roadworks item starts exactly today whatever day the test runs.
	 */
	private static final String TODAY = java.time.LocalDate.now() + "T00:00:00";

	/**
	 * Lists every marker as its title, its item's type and its icon's resource id, sorted so the
	 * result does not hang on the map's key order. For example, the M1 accident with the red dot
	 * gives "accident event " and then that id.
	 */
	private static List<String> markerTitles() {
		List<String> titles = new ArrayList<String>();
		for (Marker marker : MainActivity.markerLookup.keySet()) {
			titles.add(marker.getTitle() + " " + MainActivity.markerLookup.get(marker).type + " "
					+ marker.getIcon().resourceId);
		}
		java.util.Collections.sort(titles);
		return titles;
	}

	@Test
	public void startsOnlineWithTheLoadingScreenThenTheMapOfBothFeeds() throws Exception {
		feeds(item("M1", "Accident", "M1 north|North|Accident", ""),
				item("M6", "Roadworks", "M6 south|South|Roadworks", "2020-01-01T08:00:00"));
		installPlayServices();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Before runTasks the feed load is only queued, so the loading screen still fills the
		// content frame.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LoadingFragment);
		runTasks();
		CustomMapFragment map = (CustomMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		// Marker titles come out in lower case, and the type tells the incident feed (event) from
		// the roadworks feed. With no stored choice, the two feeds get the red and the yellow dot.
		assertEquals("[accident event " + R.drawable.ic_dot_red + ", roadworks roadworks "
				+ R.drawable.ic_dot_yellow + "]", markerTitles().toString());
		SupportMapFragment mapFragment = (SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map);
		View mapView = mapFragment.getView();
		assertEquals(1f, ((View) mapView.getParent()).getAlpha(), 0);
		// The camera frames the map so that the given northeast corner lands 5 pixels in from the
		// top right corner of the map view.
		Point northeast = mapFragment.getMap().getProjection().toScreenLocation(new LatLng(56.145550, 2.237091));
		assertEquals(new Point(mapView.getWidth() - 5, 5), northeast);
		// The first broadcast the app sends is an app-widget update addressed to EtWidget.
		Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, refresh.getAction());
		assertEquals(EtWidget.class.getName(), refresh.getComponent().getClassName());
		assertEquals("Map", activity.getSupportActionBar().getTitle());
	}

	@Test
	public void roadworksAreKeptFromTodayOnAndCategoriesSplitAtFortyCharacters() throws Exception {
		String under40 = "Roadworks with a category of 39 letters";
		String of40 = "Roadworks with a category of 40 letters.";
		// Four roadworks, starting today at midnight, in 2099, in 2020, and on a 2020 date with no
		// time.
		feeds("", item("A1", under40, "a|b|c", TODAY) + item("A2", "Roadworks", "d|e|f", "2099-01-01T08:00:00")
				+ item("A3", of40, "g|h|i", "2020-01-01T08:00:00") + item("A4", "Roadworks", "j|k|l", "2020-01-01"));
		startMain();
		// Only the 2099 start is dropped; today, a past start and a bare date are all kept, in
		// feed order A1, A3, A4.
		assertEquals(3, MainActivity.items.size());
		assertEquals("A1", MainActivity.items.get(0).road);
		assertEquals("A3", MainActivity.items.get(1).road);
		assertEquals("A4", MainActivity.items.get(2).road);
		// A 39-letter category stays in category, while the longer second category tag goes to
		// category2. The A3 case below keeps "Roadworks", which among earlier items only the
		// dropped A2 carries, so a dropped item is still parsed.
		assertEquals(under40, MainActivity.items.get(0).category);
		assertEquals(under40 + " : the long form of the category, forty or more", MainActivity.items.get(0).category2);
		// The 40-letter category went to category2, so category keeps the item before's value.
		assertEquals("Roadworks", MainActivity.items.get(1).category);
	}

	@Test
	public void feedsThatCannotBeFetchedLeaveAnEmptyMap() {
		// Stopping the server makes both fetches fail, and the test expects the map with no items
		// rather than an error screen.
		FeedServer.stop();
		MainActivity activity = startMain();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CustomMapFragment);
		assertEquals(0, MainActivity.items.size());
	}

	@Test
	public void feedsLoadedWhileTheAppIsAwayShowTheMapOnReturn() throws Exception {
		feeds(item("M1", "Accident", "M1 north|North|Accident", ""), "");
		installPlayServices();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The load runs only after the activity has paused, saved its state and stopped; the map
		// is expected once the activity starts and resumes again.
		main.pause().saveInstanceState(new Bundle()).stop();
		runTasks();
		main.start().resume();
		assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CustomMapFragment);
	}

	@Test
	public void offlineShowsTheErrorLayoutWithoutDrawer() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity activity = startMain();
		// Offline, no drawer layout is present, and the content view holds just a text view with
		// the no-connection message.
		assertNull(activity.findViewById(R.id.drawer_layout));
		TextView error = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(activity.getString(R.string.no_connection_widget), error.getText().toString());
	}

	@Test
	public void withoutPlayServicesPromptsForThemAndFinishes() {
		// Play services is not installed here, so the app shows a toast, opens the store page for
		// the Play services package and finishes.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(activity.getString(R.string.play_services), ShadowToast.getTextOfLatestToast());
		Intent prompt = nextStarted();
		assertEquals(Intent.ACTION_VIEW, prompt.getAction());
		assertEquals("market://details?id=com.google.android.gms", prompt.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void markerInfoWindowOpensTheDetailsOfItsItem() throws Exception {
		feeds(item("M1", "Accident", "M1 north|North|Accident", "") + item("M2", "Congestion", "M2 west|West|Queue", ""), "");
		MainActivity activity = startMain();
		CustomMapFragment map = (CustomMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		ViewGroup mapView = (ViewGroup) ((SupportMapFragment) map.getChildFragmentManager()
				.findFragmentById(R.id.map)).getView();
		// Clicking the second child of the map view opens the info window of the second item, the
		// M2 congestion, as the title then shows.
		mapView.getChildAt(1).performClick();
		TextView title = (TextView) mapView.findViewById(R.id.title);
		assertEquals("congestion", title.getText().toString());
		((View) title.getParent().getParent()).performClick();
		// Clicking the info window's root, two levels above the title, starts
		// DetailsActivityTraffic with the title as an extra and leaves the chosen item in its
		// static field.
		Intent details = nextStarted();
		assertEquals(DetailsActivityTraffic.class.getName(), details.getComponent().getClassName());
		assertEquals("congestion", details.getStringExtra("title"));
		assertEquals("M2", DetailsActivityTraffic.item.road);
	}

	@Test
	public void drawerSwapsBetweenMapAndRoads() throws Exception {
		feeds(item("M1", "Accident", "M1 north|North|Accident", ""), "");
		MainActivity activity = startMain();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		ListView list = (ListView) activity.findViewById(R.id.left_drawer);
		assertEquals("Map", list.getAdapter().getItem(0));
		assertEquals("Roads", list.getAdapter().getItem(1));
		// The home button opens the drawer; settle then plays out the slide so isDrawerOpen
		// reports the end state.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));

		// Choosing Roads swaps in the road list, checks its row, renames the action bar and closes
		// the drawer.
		list.performItemClick(null, 1, 1);
		settle(drawer);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentRoadList);
		assertEquals(1, list.getCheckedItemPosition());
		assertEquals("Roads", activity.getSupportActionBar().getTitle());
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));

		list.performItemClick(null, 0, 0);
		runTasks();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CustomMapFragment);
		assertEquals("Map", activity.getSupportActionBar().getTitle());
	}

	@Test
	public void optionsStoreTheChoicesAndRestartWithThem() throws Exception {
		feeds(item("M1", "Accident", "M1 north|North|Accident", ""),
				item("M6", "Roadworks", "M6 south|South|Roadworks", "2020-01-01T08:00:00"));
		MainActivity activity = startMain();
		shadowOf(activity).clickMenuItem(R.id.action_options);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		ListView rows = (ListView) shadowOf(options).getView();
		// Row 0 of the options list is incidents, checked by default, and clicking it clears the
		// incidents preference at once.
		View incidents = rows.getAdapter().getView(0, null, rows);
		CheckedTextView check = (CheckedTextView) incidents.findViewById(android.R.id.text1);
		assertTrue(check.isChecked());
		check.performClick();
		assertFalse(prefs(activity).getBoolean("incidents", true));

		View roadworks = rows.getAdapter().getView(1, null, rows);
		// Row 1's image button opens the marker chooser, a grid of nine dots. Position 1 is the
		// blue one, which is stored under roadworks_marker and shown on the button.
		ImageButton marker = (ImageButton) roadworks.findViewById(R.id.imageButton1);
		marker.performClick();
		GridView grid = (GridView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gridview);
		assertEquals(9, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		assertEquals(R.drawable.ic_dot_blue, prefs(activity).getInt("roadworks_marker", 0));
		assertEquals(R.drawable.ic_dot_blue, shadowOf(marker.getDrawable()).getCreatedFromResId());

		options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the work the OK click queues runs before the restart intent is
		// read.
		ShadowLooper.idleMainLooper();
		Intent restart = nextStarted();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// The restart intent builds a new MainActivity. With incidents off, only the roadworks
		// marker is placed, now with the blue dot.
		Robolectric.buildActivity(MainActivity.class, restart).setup();
		runTasks();
		assertEquals("[roadworks roadworks " + R.drawable.ic_dot_blue + "]", markerTitles().toString());
	}

	@Test
	public void okWithBothFeedsUncheckedTurnsIncidentsBackOn() throws Exception {
		feeds("", "");
		MainActivity activity = startMain();
		prefs(activity).edit().putBoolean("incidents", false).putBoolean("roadworks", false).commit();
		shadowOf(activity).clickMenuItem(R.id.action_options);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// OK with neither feed checked shows a toast and turns incidents back on, leaving
		// roadworks off.
		assertEquals(activity.getString(R.string.must_have_checked), ShadowToast.getTextOfLatestToast());
		assertTrue(prefs(activity).getBoolean("incidents", false));
		assertFalse(prefs(activity).getBoolean("roadworks", true));
	}

	@Test
	public void aboutShowsTheAboutText() throws Exception {
		feeds("", "");
		MainActivity activity = startMain();
		shadowOf(activity).clickMenuItem(R.id.action_about);
		ShadowAlertDialog about = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.about), about.getTitle());
		assertEquals(android.text.Html.fromHtml(activity.getString(R.string.about_text)).toString(),
				about.getMessage().toString());
	}

	/** Lets the drawer's slide run to its end, as the frames of its animation would. */
	private static void settle(DrawerLayout drawer) {
		// Sixty frames of 16 ms give the drawer about a second of looper time, with computeScroll
		// advancing its slide each frame.
		for (int frame = 0; frame < 60; frame++) {
			ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
			drawer.computeScroll();
		}
	}

	/**
	 * The test reads and writes the app's options through this preferences file.
	 */
	private static android.content.SharedPreferences prefs(Context c) {
		return c.getSharedPreferences("com.quinny898.app.englandtraffic_prefs", Context.MODE_PRIVATE);
	}
}
