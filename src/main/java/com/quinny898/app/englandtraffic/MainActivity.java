/*
 * Shows traffic incidents and roadworks from two RSS feeds, chosen by two saved preferences.
 * onCreate checks for a network and Google Play Services, asks the home screen widgets to refresh,
 * sets up the navigation drawer, shows a loading fragment and starts LongOperation. That task
 * downloads and parses the chosen feeds on a background thread into the static items list and
 * itemDescription map, then swaps the loading fragment for the map. The drawer switches between
 * the map and a road list. The options dialog writes the feed and marker preferences, and its OK
 * button restarts the activity so the data is loaded again with the new choice.
 */
package com.quinny898.app.englandtraffic;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.Marker;
import com.startapp.android.publish.StartAppAd;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MainActivity extends ActionBarActivity implements View.OnClickListener {

	/**
	 * Reassigned by each feed method. Sharing one field works because doInBackground calls the two
	 * methods one after the other on the same thread.
	 */
	private XmlPullParser parser;
	/**
	 * Static, and replaced with a new empty map each time onCreate finds Play Services available.
	 */
	static Map<Marker, Item> markerLookup;
	/**
	 * Keyed by the item's description text, so a later item with the same description replaces the
	 * earlier one here while items keeps both.
	 */
	static Map<String, Item> itemDescription;
	/**
	 * Filled on the background thread in feed order: incidents first, then roadworks. It is
	 * recreated empty in onCreate, so a restart never keeps old entries.
	 */
	static ArrayList<Item> items;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mTitle;
	private String[] mDrawerTitles;
	/**
	 * Drawer index of the fragment on screen. It starts at 0, matching the map, and is set back to
	 * 0 when loading ends.
	 */
	private int position;
	private Fragment fragment;

	/**
	 * Rows of the options dialog, where index 0 is incidents and index 1 is roadworks.
	 */
	private ArrayList<MyObject> mList;
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, CheckedTextView> mCheckedList = new HashMap<Integer, CheckedTextView>();
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> mIsChecked = new HashMap<Integer, Boolean>();

	/**
	 * True whenever ConnectivityManager reports an active network. onCreate uses it to choose
	 * between the main layout and the error layout.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID"); 
		getSupportActionBar().setIcon(R.drawable.ic_traffic);
		// Without a network only the error layout is shown and mDrawerToggle stays null, which
		// onPostCreate and onOptionsItemSelected allow for.
		if (isNetworkConnected()) {
			setContentView(R.layout.activity_main);
			// Ask the home screen widgets to refresh
			Intent intent = new Intent(this, EtWidget.class);
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			// Ids of every placed EtWidget instance. Passing them in EXTRA_APPWIDGET_IDS makes the
			// update broadcast cover each of them.
			int[] ids = AppWidgetManager.getInstance(getApplication())
					.getAppWidgetIds(
							new ComponentName(getApplication(),
									EtWidget.class));
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
			sendBroadcast(intent);
			mDrawerTitles = getResources().getStringArray(R.array.drawer_titles);
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.left_drawer);
			// Created before the Play Services check, whereas markerLookup and items are only
			// created when the check passes.
			itemDescription = new HashMap<String, Item>();
			// Check if Google Play Services is installed
			int statusCode = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(this);
			if (statusCode == ConnectionResult.SUCCESS) { // Installed
				setTitle(R.string.map);
			
				mDrawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_item, mDrawerTitles));
				mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
				mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
				// The title saved in mTitle by setTitle is put back on the action bar each time
				// the drawer closes.
				mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_navigation_drawer, R.string.drawer_open, R.string.drawer_close){
					
						/** Called when a drawer has settled in a completely closed state. */
					public void onDrawerClosed(View view) {
						super.onDrawerClosed(view);
						if (mTitle != null){
							getSupportActionBar().setTitle(mTitle);
						}
					}
					
					/** Called when a drawer has settled in a completely open state. */
					public void onDrawerOpened(View drawerView) {
						super.onDrawerOpened(drawerView);
						getTitle();
						
					}
				};	
				
				// Fresh collections on each creation, so the restart started from the options
				// dialog begins empty before LongOperation refills them.
				markerLookup = new HashMap<Marker, Item>();
				items = new ArrayList<Item>();
				mDrawerLayout.setDrawerListener(mDrawerToggle);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setHomeButtonEnabled(true);
				// Stays on screen while the feeds download, until onPostExecute replaces it with
				// the map.
				fragment = new LoadingFragment();
			    FragmentManager fragmentManager = getSupportFragmentManager();
			    fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
				// Get Traffic data
				new LongOperation().execute();

			} else { // In case user doesn't have Play Services
				Toast.makeText(this, getString(R.string.play_services), Toast.LENGTH_LONG).show();
				try {
					// Sends the Play Services error intent for this status code. finish() runs
					// only if send() returns; a CanceledException leaves the activity open with no
					// drawer toggle.
					GooglePlayServicesUtil.getErrorPendingIntent(statusCode,
							this, 0).send(); // Requests user to install it
					finish();
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}
			}
		} else {
			setContentView(R.layout.error);
		}

	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		try{
		// mDrawerToggle is null when there is no network or no Play Services, and the catch
		// absorbs the resulting exception.
		mDrawerToggle.syncState();
		}catch (Exception e){}
	}

	/**
	 * Downloads the current and future events feed and adds an Item of type "roadworks" for each
	 * entry whose eventStart date is today or earlier. A ParseException from an unparsable
	 * eventStart leaves this method and keeps the items already added.
	 */
	@SuppressLint("SimpleDateFormat")
	public void getValidRoadworks() throws XmlPullParserException, IOException,
			ParseException {

		// Stays null if the request throws, which makes the method return before any parsing.
		StringBuilder total = null;

		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(
				"http://hatrafficinfo.dft.gov.uk/feeds/rss/CurrentAndFutureEvents.xml");

		try {
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			InputStream inputStream = new BufferedHttpEntity(entity)
					.getContent();
			// The body is read line by line and joined again with "\n", then parsed from the
			// rebuilt string.
			BufferedReader r = new BufferedReader(new InputStreamReader(
					inputStream));
			total = new StringBuilder();
			String line;
			while ((line = r.readLine()) != null) {
				total.append(line + "\n");
			}

		} catch (ClientProtocolException e) {
			Log.d("OffTheMotorway8", "err");
		} catch (IOException e) {
			Log.d("OffTheMotorway8", "err");
		}
		// A failed request adds nothing.
		if (total == null) {
			return;
		}

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			parser = factory.newPullParser();
			InputStream input = new ByteArrayInputStream(total.toString()
					.getBytes());
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(input, null);
		} catch (XmlPullParserException e) {
			Log.d("OffTheMotorway8", "err");
			e.printStackTrace();
		}

		// The value holders below are not reset after an item is built, so an item with no tag for
		// a field keeps the previous item's value for it.
		int eventType = parser.getEventType();
		String category = "";
		String category2 = "";
		String description = "";
		String guid = "";
		String link = "";
		String pubDate = "";
		String title = "";
		String reference = "";
		String road = "";
		String region = "";
		String county = "";
		String latitude = "";
		String longitude = "";
		String overallStart = "";
		String overallEnd = "";
		String eventStart = "";
		String eventEnd = "";
		// Name of the element whose text is being read. TEXT events are stored only while it
		// matches one of the known tags.
		String currTag = "";
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				currTag = parser.getName();
				break;
			case XmlPullParser.END_TAG:
				// The whitespace between tags is not part of the closed tag's value.
				currTag = "";
				// Each closing item tag turns the values gathered so far into one entry.
				if (parser.getName().equals("item")) {
					// Keeps the date part before "T" so the "yyyy-MM-dd" pattern can parse it.
					// This date-only string is also what goes into the Item.
					eventStart = eventStart.split("T")[0];
					SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
					// Parses to midnight local time. An empty eventStart throws ParseException
					// here, which ends this feed's parsing.
					Date date = fmt.parse(eventStart);
					Date currentDate = new Date();
					// Because date is midnight and currentDate is now, an event starting today
					// passes, an earlier one passes, and one starting tomorrow fails.
					if (date.before(currentDate) || date.equals(currentDate)) {
						Item item = new Item(category, category2, description,
								guid, link, pubDate, title, reference, road,
								region, county, latitude, longitude,
								overallStart, overallEnd, eventStart, eventEnd,
								"roadworks");
						itemDescription.put(description, item);
						items.add(item);
						Log.d("EnglandTraffic", Integer.toString(items.size()));

					}

				}
				break;
			case XmlPullParser.TEXT:
				if (currTag.equals("category")) {
					// Splits category texts by length. For example, a 12-character text goes to
					// category and a 60-character text goes to category2, and both values persist
					// across items.
					if (parser.getText().length() < 40) {
						category = parser.getText();
					} else {
						category2 = parser.getText();
					}
				}
				if (category.equals("No Delay")) {
					
				}
				if (currTag.equals("description")) {
					description = parser.getText();
				}
				if (currTag.equals("guid")) {
					guid = parser.getText();
				}
				if (currTag.equals("link")) {
					link = parser.getText();
				}
				if (currTag.equals("pubDate")) {
					pubDate = parser.getText();
				}
				if (currTag.equals("title")) {
					title = parser.getText();
				}
				if (currTag.equals("reference")) {
					reference = parser.getText();
				}
				if (currTag.equals("road")) {
					road = parser.getText();
				}
				if (currTag.equals("region")) {
					region = parser.getText();
				}
				if (currTag.equals("county")) {
					county = parser.getText();
				}
				if (currTag.equals("latitude")) {
					latitude = parser.getText();
				}
				if (currTag.equals("longitude")) {
					longitude = parser.getText();
				}
				if (currTag.equals("overallStart")) {
					overallStart = parser.getText();
				}
				if (currTag.equals("overallEnd")) {
					overallEnd = parser.getText();
				}
				if (currTag.equals("eventStart")) {
					eventStart = parser.getText();
				}
				if (currTag.equals("eventEnd")) {
					eventEnd = parser.getText();
				}
				break;
			}

			// TEXT events also come for the whitespace between tags, which is why currTag is
			// cleared at each END_TAG.
			eventType = parser.next(); // moves to next element
		}
	}

	/**
	 * Reads the unplanned events feed with the same download and parsing steps as
	 * getValidRoadworks, but keeps every item with no date filter and tags each one "event".
	 */
	public void getTrafficDft() throws XmlPullParserException, IOException {

		StringBuilder total = null;

		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(
				"http://hatrafficinfo.dft.gov.uk/feeds/rss/UnplannedEvents.xml");

		try {
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			InputStream inputStream = new BufferedHttpEntity(entity)
					.getContent();
			BufferedReader r = new BufferedReader(new InputStreamReader(
					inputStream));
			total = new StringBuilder();
			String line;
			while ((line = r.readLine()) != null) {
				total.append(line + "\n");
			}

		} catch (ClientProtocolException e) {
			Log.d("OffTheMotorway8", "err");
		} catch (IOException e) {
			Log.d("OffTheMotorway8", "err");
		}
		// A failed request adds nothing.
		if (total == null) {
			return;
		}

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			parser = factory.newPullParser();
			InputStream input = new ByteArrayInputStream(total.toString()
					.getBytes());
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(input, null);
		} catch (XmlPullParserException e) {
			Log.d("OffTheMotorway8", "err");
			e.printStackTrace();
		}

		int eventType = parser.getEventType();
		String category = "";
		String category2 = "";
		String description = "";
		String guid = "";
		String link = "";
		String pubDate = "";
		String title = "";
		String reference = "";
		String road = "";
		String region = "";
		String county = "";
		String latitude = "";
		String longitude = "";
		String overallStart = "";
		String overallEnd = "";
		String eventStart = "";
		String eventEnd = "";
		String currTag = "";
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				currTag = parser.getName();
				break;
			case XmlPullParser.END_TAG:
				// The whitespace between tags is not part of the closed tag's value.
				currTag = "";
				// Every closed item is kept, even one whose fields still hold values from the
				// previous item.
				if (parser.getName().equals("item")) {
					{
						Item item = new Item(category, category2, description,
								guid, link, pubDate, title, reference, road,
								region, county, latitude, longitude,
								overallStart, overallEnd, eventStart, eventEnd,
								"event");
						itemDescription.put(description, item);
						items.add(item);
						Log.d("EnglandTraffic", Integer.toString(items.size()));

					}

				}
				break;
			case XmlPullParser.TEXT:
				if (currTag.equals("category")) {
					if (parser.getText().length() < 40) {
						category = parser.getText();
					} else {
						category2 = parser.getText();
					}
				}
				if (currTag.equals("description")) {
					description = parser.getText();
				}
				if (currTag.equals("guid")) {
					guid = parser.getText();
				}
				if (currTag.equals("link")) {
					link = parser.getText();
				}
				if (currTag.equals("pubDate")) {
					pubDate = parser.getText();
				}
				if (currTag.equals("title")) {
					title = parser.getText();
				}
				if (currTag.equals("reference")) {
					reference = parser.getText();
				}
				if (currTag.equals("road")) {
					road = parser.getText();
				}
				if (currTag.equals("region")) {
					region = parser.getText();
				}
				if (currTag.equals("county")) {
					county = parser.getText();
				}
				if (currTag.equals("latitude")) {
					latitude = parser.getText();
				}
				if (currTag.equals("longitude")) {
					longitude = parser.getText();
				}
				if (currTag.equals("overallStart")) {
					overallStart = parser.getText();
				}
				if (currTag.equals("overallEnd")) {
					overallEnd = parser.getText();
				}
				if (currTag.equals("eventStart")) {
					eventStart = parser.getText();
				}
				if (currTag.equals("eventEnd")) {
					eventEnd = parser.getText();
				}
				break;
			}

			eventType = parser.next(); // moves to next element
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home button taps go to the drawer toggle first. It is null when the drawer was never set
		// up, and any exception from it is ignored.
		if (mDrawerToggle != null) {
			try {
				if (mDrawerToggle.onOptionsItemSelected(item)) {
					return true;
				}
			} catch (Exception e) {
			}
		}
		if (item.getItemId() == R.id.action_options) {
			// The same preferences file is read by LongOperation and MyAdapter and written by
			// onClick and showMarkerChooser.
			final SharedPreferences prefs = getSharedPreferences(
					"com.quinny898.app.englandtraffic_prefs", MODE_PRIVATE);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.show));
			// Not cancelable, so the dialog closes only through OK, which always restarts the
			// activity.
			builder.setCancelable(false);
			final String[] options = { getString(R.string.incidents), getString(R.string.roadworks) };

			builder.setPositiveButton(getString(android.R.string.ok),

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					{
						// Both keys default to true when absent. If both were unchecked, incidents
						// is turned back on so that at least one feed loads.
						if (!prefs.getBoolean("roadworks", true)
								&& !prefs.getBoolean("incidents", true)) {
							Toast.makeText(
									MainActivity.this,
									getString(R.string.must_have_checked),
									Toast.LENGTH_LONG).show();
							prefs.edit().putBoolean("incidents", true).commit();
						}
						dialog.dismiss();
						// Starting a new MainActivity and finishing this one reruns onCreate,
						// which reloads the feeds with the saved choices.
						Intent intent = new Intent(MainActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
						
						

					}
				}
			});

			// Row order matters: row 0 is incidents and row 1 is roadworks, matching the marker
			// keys chosen in getView and showMarkerChooser.
			ListView lv = new ListView(this);
			final AlertDialog built = builder.create();
			mList = new ArrayList<MyObject>();
			MyObject myObject = new MyObject();
			myObject.setName(options[0]);
			MyObject myObject2 = new MyObject();
			myObject2.setName(options[1]);
			mList.add(myObject);
			mList.add(myObject2);
			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			lv.setAdapter(new MyAdapter(this, R.layout.list_item, mList));

			built.setView(lv);
			built.show();

		} else {
			// Any item other than the options entry that the toggle did not consume shows the
			// about dialog.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					MainActivity.this);

			// set title
			alertDialogBuilder.setTitle(getString(R.string.about));

			// set dialog message
			alertDialogBuilder
					.setMessage(
							Html.fromHtml(getString(R.string.about_text)))
					.setPositiveButton(getString(android.R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
		}
		// Reached after either dialog is shown, so the result comes from the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the options; this adds items to the action bar
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/* The click listener for ListView in the navigation drawer */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}

	/**
	 * Replaces the content only when a different entry is chosen. Picking the current entry again
	 * just closes the drawer.
	 */
	private void selectItem(int position) {
		// update the main content by replacing fragments
		if (this.position!=position){
		getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		this.position = position;
		
		// Entry 0 shows the map and entry 1 shows the road list.
		switch (position){
		case 0:
			fragment = new CustomMapFragment();
			break;
		case 1:
		    fragment = new FragmentRoadList();
		    break;
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

		
		// update selected item and title, then close the drawer
		mDrawerList.setItemChecked(position, true);
		// Goes through the overridden setTitle, so mTitle also holds the title that the drawer
		// restores when it closes.
		setTitle(mDrawerTitles[position]);
		}
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Saved so the drawer toggle's close handler can restore it.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}

	@Override
	public void onClick(View v) {
		((CheckedTextView) v).toggle();
		SharedPreferences prefs = getSharedPreferences(
				"com.quinny898.app.englandtraffic_prefs", MODE_PRIVATE);
		if (((CheckedTextView) v).getText().equals(
				getResources().getString(R.string.incidents))) {
			prefs.edit().putBoolean("incidents", ((CheckedTextView) v).isChecked())
					.commit();
		} else {
			prefs.edit().putBoolean("roadworks", ((CheckedTextView) v).isChecked())
					.commit();
		}

	}

	/**
	 * Loads the feeds off the main thread, then shows the map once they are done.
	 */
	private class LongOperation extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			SharedPreferences prefs = getSharedPreferences(
					"com.quinny898.app.englandtraffic_prefs", MODE_PRIVATE);
			try {
				// Both flags default to true, so a first run loads both feeds. Since both calls
				// share one try, an exception from the incidents feed skips the roadworks feed.
				if (prefs.getBoolean("incidents", true))
					getTrafficDft();
				if (prefs.getBoolean("roadworks", true))
					getValidRoadworks();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			// The map replaces the loading screen even when the activity's state was saved in the
			// meantime, so it is there when the user comes back. Any other exception is dropped.
			try {
				//Load map once all data is processed
			    fragment = new CustomMapFragment();
			    FragmentManager fragmentManager = getSupportFragmentManager();
			    fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
				// Marks the map as current, so choosing the map entry in the drawer does not
				// rebuild it.
				position = 0;
			} catch (Exception e) {

			}
		}

	}

	private class MyObject {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	private class MyAdapter extends ArrayAdapter<MyObject> {
		private ArrayList<MyObject> items;

		public MyAdapter(Context context, int textViewResourceId,
				ArrayList<MyObject> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * A new row is inflated on every call without reusing convertView. Its check state and
		 * marker image come from the saved preferences.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View row = ((LayoutInflater) MainActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.list_item, null);
			final SharedPreferences prefs = getSharedPreferences(
					"com.quinny898.app.englandtraffic_prefs", MODE_PRIVATE);
			CheckedTextView ct = (CheckedTextView) row
					.findViewById(android.R.id.text1);
			ct.setText(items.get(position).getName());
			// A row is checked when its flag is true (absent counts as true) and its label matches
			// that flag's string; otherwise it keeps the layout's default state.
			if (prefs.getBoolean("incidents", true)
					&& items.get(position).name.equals(getResources()
							.getString(R.string.incidents))) {
				ct.setChecked(true);
			}
			if (prefs.getBoolean("roadworks", true)
					&& items.get(position).name.equals(getResources()
							.getString(R.string.roadworks))) {
				ct.setChecked(true);
			}
			ImageButton ib = (ImageButton) row.findViewById(R.id.imageButton1);
			ib.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showMarkerChooser(position, (ImageView) v);

				}

			});
			// The preference stores a drawable resource id. Row 0 reads incidents_marker with
			// ic_dot_red as the default, and any other row reads roadworks_marker with
			// ic_dot_yellow.
			if (position == 0) {
				ib.setImageDrawable(getResources().getDrawable(
						prefs.getInt("incidents_marker", R.drawable.ic_dot_red)));
			} else {
				ib.setImageDrawable(getResources().getDrawable(
						prefs.getInt("roadworks_marker", R.drawable.ic_dot_yellow)));
			}

			// The tag carries the row index, and clicks go to MainActivity.onClick, which stores
			// the new checked state.
			ct.setTag(position);
			mCheckedList.put(position, ct);
			ct.setOnClickListener(MainActivity.this);

			return row;
		}

		/**
		 * Opens a grid of marker images. Tapping one shows it on the row's button and saves the
		 * same resource id under that row's marker key.
		 */
		protected void showMarkerChooser(final int rowPosition, final ImageView v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					MainActivity.this)
					.setTitle(getString(R.string.choose_marker));
			// This empty FrameLayout is replaced by setView(rootView) on the built dialog just
			// before it is shown.
			FrameLayout frameView = new FrameLayout(MainActivity.this);
			builder.setView(frameView);
			View rootView = getLayoutInflater().inflate(R.layout.grid, null);
			GridView view = (GridView) rootView.findViewById(R.id.gridview);

			// Built before the grid listener is attached so the listener can dismiss it.
			final AlertDialog alertDialog = builder.create();
			view.setAdapter(new ImageAdapter(MainActivity.this));
			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					alertDialog.dismiss();
					// The value at the tapped grid position in ImageAdapter.dots is used both as
					// the drawable shown and as the int saved.
					v.setImageDrawable(getResources().getDrawable(
							ImageAdapter.dots.get(position)));
					SharedPreferences prefs = getSharedPreferences(
							"com.quinny898.app.englandtraffic_prefs",
							MODE_PRIVATE);
					String key;
					// The first row holds incidents, the second roadworks
					if (rowPosition == 0) {
						key = "incidents_marker";
					} else {
						key = "roadworks_marker";
					}
					prefs.edit()
							.putInt(key, ImageAdapter.dots.get(position))
							.commit();
				}

			});
			alertDialog.setView(rootView);
			alertDialog.show();

		}
	}
}
