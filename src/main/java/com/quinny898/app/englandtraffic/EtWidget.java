/*
 * Drives a home-screen widget that downloads a traffic RSS feed and cycles the item titles through
 * one text view. onUpdate, or UpdateService when started, stores the context, empties the shared
 * lists and maps, shows a loading text, sets each widget's tap to open MainActivity and starts
 * LongOperation. LongOperation calls getTrafficDft off the main thread, which fetches the feed
 * text and parses it with an XmlPullParser into Item objects in items and itemDescription.
 * onPostExecute then copies the titles into scroll and posts the runnable, which shows the next
 * title every five seconds. getValidRoadworks parses a second feed the same way but keeps only
 * items that have already started. All of this state is static, so the provider, the task, the
 * service and the runnable share it.
 */
package com.quinny898.app.englandtraffic;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.maps.model.Marker;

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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A new provider instance may serve each broadcast, so only the static fields carry data from one
 * call to the next.
 */
public class EtWidget extends AppWidgetProvider {
	
	/**
	 * Maps an item's description text to its Item; a later item with the same description replaces
	 * the earlier one here, while items keeps both.
	 */
	static Map<String, Item> itemDescription;
	/**
	 * Recreated empty on each refresh along with the other collections.
	 */
	static Map<Marker, Item> markerLookup;
	static AppWidgetManager appWidgetManager;
	static ComponentName thisWidget;
	/**
	 * Parsed items in feed order, appended by both feed methods and read by onPostExecute for
	 * their titles.
	 */
	static ArrayList<Item> items;
	ArrayList<Marker> markers;
	private static int[] appWidgetIds;
	static RemoteViews remoteViews;
	/**
	 * Titles the runnable cycles through; filled only in onPostExecute, so it stays empty until
	 * the download finishes.
	 */
	static ArrayList<String> scroll;
	/**
	 * Context kept from onUpdate and used later by isNetworkConnected, LongOperation and
	 * UpdateService, none of which is handed one.
	 */
	static Context c;
	/**
	 * Shared by both feed methods; each download replaces it before parsing.
	 */
	private static XmlPullParser parser;
	/**
	 * Created on the main thread in onPostExecute; null until the first download finishes.
	 */
	private static Handler handler;
	/**
	 * Index in scroll of the next title to show; a refresh doesn't reset it, so the runnable wraps
	 * it.
	 */
	static int increment;
	
	/**
	 * Returns true whenever an active network exists, without checking isConnected; it reads c, so
	 * c must be set first.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return false;
		} else
			return true;
	}
	

	// Cycles the widget text through the loaded titles every five seconds
	private static Runnable runnable = new Runnable() {
	    public void run() {
	      try{
	    	  // Wraps the index once every title has been shown, or when a refresh left fewer
	    	  // titles. With 3 titles the order is 0, 1, 2, 0, 1, …
	    	  if(increment >= scroll.size()){
	    		  increment=0;
	    	  }
	    	  // On an empty scroll, get(0) throws, the catch swallows it and the loading text
	    	  // stays.
	    	  remoteViews.setTextViewText(R.id.widget_textview, scroll.get(increment));
	    	  appWidgetManager.updateAppWidget(thisWidget, remoteViews);
	    	  increment++;
	      }
	      catch(Exception e){
	    	 
	      }
	      // Posted outside the try, so the cycle goes on after an error and keeps trying every
	      // five seconds until scroll has titles.
	      handler.postDelayed(this, 5000);
	    }
	};
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Set before the network check, which reads c.
		c=context;
		// Kept for UpdateService, which gets no widget ids of its own.
		this.appWidgetIds=appWidgetIds;
		// Online: reset the state, show the loading text and start the download. Offline: show a
		// message and fetch nothing.
		if(isNetworkConnected()){
        this.appWidgetManager=appWidgetManager;
        // Each refresh starts from empty collections, so titles from an earlier download aren't
        // repeated.
        itemDescription = new HashMap<String, Item>();
		markerLookup = new HashMap<Marker, Item>();
		items = new ArrayList<Item>();
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_main);
		thisWidget = new ComponentName(context, EtWidget.class);
		remoteViews.setTextViewText(R.id.widget_textview, c.getString(R.string.loading));
		scroll = new ArrayList<String>();
        final int N = appWidgetIds.length;
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            Intent intent = new Intent(context, MainActivity.class);
            // Every widget uses request code 0 and an equal intent, so they share one
            // PendingIntent that opens MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.widget_main);
            views.setOnClickPendingIntent(R.id.widget_textview, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);
            // remoteViews replaces these views below and at each tick, so it carries the tap too.
            remoteViews.setOnClickPendingIntent(R.id.widget_textview, pendingIntent);
        }
        // Runs getTrafficDft on a background thread; its results reach the widget only through
        // onPostExecute.
        new LongOperation().execute();
		// Runs before the download ends, so the widget first shows the loading text.
		appWidgetManager.updateAppWidget(thisWidget, remoteViews);
	}
		else{
			// No download and no new cycle start here; the widget keeps the no-connection text
			// until the next update.
			this.appWidgetManager=appWidgetManager;
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_main);
			thisWidget = new ComponentName(context, EtWidget.class);
			remoteViews.setTextViewText(R.id.widget_textview, c.getString(R.string.no_connection_widget));
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			final int N = appWidgetIds.length;
	        for (int i=0; i<N; i++) {
	            int appWidgetId = appWidgetIds[i];
	            Intent intent = new Intent(context, MainActivity.class);
	            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
	            RemoteViews views = new RemoteViews(context.getPackageName(),
	                    R.layout.widget_main);
	            // These views replace remoteViews, so they carry the message too.
	            views.setTextViewText(R.id.widget_textview, c.getString(R.string.no_connection_widget));
	            views.setOnClickPendingIntent(R.id.widget_textview, pendingIntent);
	            appWidgetManager.updateAppWidget(appWidgetId, views);
	        }
	    
	}
	}
	
	@Override
	public void onEnabled(Context context) {
	   AppWidgetManager mgr = AppWidgetManager.getInstance(context);
	    // The explicit class name targets the nested UpdateService, so a tap with this intent
	    // starts that service.
	    Intent i = new Intent();
        i.setClassName("com.quinny898.app.englandtraffic", "com.quinny898.app.englandtraffic.EtWidget$UpdateService");
	   PendingIntent myPI = PendingIntent.getService(context, 0, i, 0);
	   RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);

	    views.setOnClickPendingIntent(R.id.widget_textview, myPI);
	    ComponentName comp = new ComponentName(context.getPackageName(), EtWidget.class.getName());
	    // onUpdate and UpdateService set the same text view's tap to open MainActivity, replacing
	    // this action whenever they run after it.
	    mgr.updateAppWidget(comp, views);
	    
	}
	/**
	 * Downloads and parses in doInBackground, then fills scroll and restarts the title cycle on
	 * the main thread; it takes no parameters and returns null.
	 */
	static class LongOperation extends AsyncTask<String, Void, String> {
   	 @Override
        protected String doInBackground(String... params) {
   		c.getSharedPreferences(
   				"com.quinny898.app.englandtraffic_prefs", Context.MODE_PRIVATE);
   		
			// A parse error ends the fetch early; items keeps what was parsed before it, and
			// onPostExecute still runs.
			try {
				getTrafficDft();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
   		return null;
   	 }
   	@Override
   	protected void onPostExecute(String result) {
   		// Adds the titles in feed order to the scroll emptied when this refresh began.
   		for(int y=0; y<items.size(); y++){
   			scroll.add(items.get(y).title);
   		}
   		// Created in onPostExecute, so the handler and the runnable run on the main thread. The
   		// cycle of an earlier refresh is stopped, so only one runs.
   		if (handler != null) handler.removeCallbacks(runnable);
   		handler = new Handler();
   		handler.postDelayed(runnable, 5000);
   	 // Pushes remoteViews while it still shows the loading text; the first title appears five
   	 // seconds later, at the first tick.
   	 appWidgetManager.updateAppWidget(thisWidget, remoteViews);
    }

	}
	/**
	 * Same download and parse as getTrafficDft on another feed, but an item is kept only when its
	 * eventStart date is today or earlier, and it is tagged "roadworks". It adds to the static
	 * items and itemDescription, so those must exist first.
	 */
	@SuppressLint("SimpleDateFormat") public void getValidRoadworks() throws XmlPullParserException, IOException, ParseException{
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(
				"http://hatrafficinfo.dft.gov.uk/feeds/rss/CurrentAndFutureEvents.xml");
		// Stays null when the request fails, and the method then returns without adding anything.
		StringBuilder total = null;
		try {
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity ht = response.getEntity();
			BufferedHttpEntity buf = new BufferedHttpEntity(ht);
			InputStream is = buf.getContent();
			BufferedReader r = new BufferedReader(new InputStreamReader(is));
			total = new StringBuilder();
			String line;
			while ((line = r.readLine()) != null) {
				// readLine drops the line ends, so each one is put back as a newline.
				total.append(line + "\n");
			}
		} catch (ClientProtocolException e) {
			Log.d("OffTheMotorway8", "err");
		} catch (IOException e) {
			Log.d("OffTheMotorway8", "err");
		}
		if (total == null) {
			return;
		}
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			parser = factory.newPullParser();
			InputStream in_s = new ByteArrayInputStream(total.toString().getBytes());
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			// With a null encoding the parser works out the encoding from the document itself.
			parser.setInput(in_s, null);
		} catch (XmlPullParserException e) {
			Log.d("OffTheMotorway8", "err");
			e.printStackTrace();
		}

		int eventType = parser.getEventType();
		
		String currTag = "";
		String category = "";
		String category2 = "";
		String description = "";
		String guid = "";
		String link = "";
		String pubDate ="";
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
		
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				currTag = parser.getName();
				break;
			case XmlPullParser.TEXT:
				if(currTag.equals("category")){
					// Texts shorter than 40 characters go to category and longer ones to
					// category2: a 12-character text lands in category, a 60-character one in
					// category2.
					if(parser.getText().length()<40){
						category=parser.getText();
					}
					else{
						category2=parser.getText();
					}
				}
				if(currTag.equals("description")){
					description=parser.getText();
				}
				if(currTag.equals("guid")){
					guid=parser.getText();
				}
				if(currTag.equals("link")){
					link=parser.getText();
				}
				if(currTag.equals("pubDate")){
					pubDate=parser.getText();
				}
				if(currTag.equals("title")){
					title=parser.getText();
				}
				if(currTag.equals("reference")){
					reference=parser.getText();
				}
				if(currTag.equals("road")){
					road=parser.getText();
				}
				if(currTag.equals("region")){
					region=parser.getText();
				}
				if(currTag.equals("county")){
					county=parser.getText();
				}
				if(currTag.equals("latitude")){
					latitude=parser.getText();
				}
				if(currTag.equals("longitude")){
					longitude=parser.getText();
				}
				if(currTag.equals("overallStart")){
					overallStart=parser.getText();
				}
				if(currTag.equals("overallEnd")){
					overallEnd=parser.getText();
				}
				if(currTag.equals("eventStart")){
					eventStart=parser.getText();
				}
				if(currTag.equals("eventEnd")){
					eventEnd=parser.getText();
				}
				break;
			case XmlPullParser.END_TAG:
				// The whitespace between tags is not part of the closed tag's value.
				currTag = "";
				if(parser.getName().equals("item")){
					// Keeps the yyyy-MM-dd part before the first "T"; a value without a "T" is kept
					// whole.
					eventStart = eventStart.split("T")[0];
					SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
					// Throws ParseException when eventStart doesn't begin with a yyyy-MM-dd date,
					// an empty value included; that ends the whole parse.
					Date date = fmt.parse(eventStart);
					// The parsed date is midnight at its start, so an item starting today passes
					// and one starting tomorrow doesn't.
					Date currentDate = new Date();
					// Only keep roadworks that have already started
					if(date.before(currentDate)||date.equals(currentDate)){
						Item i = new Item(category, category2, description, guid, link, pubDate, title, reference, road, region, county, latitude, longitude, overallStart, overallEnd, eventStart, eventEnd, "roadworks");
						itemDescription.put(description, i);
						items.add(i);
						Log.d("EnglandTraffic", Integer.toString(items.size()));
					}
					
				}
				break;
				
			}
			eventType = parser.next();
		}
	
	}
	/**
	 * Walks the downloaded text with the pull parser, remembering the last opened tag and storing
	 * each text event in the matching local; every closing item tag turns the current locals into
	 * an "event" Item. items and itemDescription must be created first.
	 */
	public static void getTrafficDft() throws XmlPullParserException, IOException{
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(
				"http://hatrafficinfo.dft.gov.uk/feeds/rss/UnplannedEvents.xml");
		StringBuilder total = null;
		try {
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity ht = response.getEntity();
			BufferedHttpEntity buf = new BufferedHttpEntity(ht);
			InputStream is = buf.getContent();
			BufferedReader r = new BufferedReader(new InputStreamReader(is));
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
		if (total == null) {
			return;
		}
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			parser = factory.newPullParser();
			InputStream in_s = new ByteArrayInputStream(total.toString().getBytes());
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in_s, null);
		} catch (XmlPullParserException e) {
			Log.d("OffTheMotorway8", "err");
			e.printStackTrace();
		}

		int eventType = parser.getEventType();
		
		// These locals are never cleared between items, so a tag missing from one item keeps the
		// value of the item before, or of any matching tag before the first item.
		String currTag = "";
		String category = "";
		String category2 = "";
		String description = "";
		String guid = "";
		String link = "";
		String pubDate ="";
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
		
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				currTag = parser.getName();
				break;
			case XmlPullParser.TEXT:
				if(currTag.equals("category")){
					if(parser.getText().length()<40){
						category=parser.getText();
					}
					else{
						category2=parser.getText();
					}
				}
				if(currTag.equals("description")){
					description=parser.getText();
				}
				if(currTag.equals("guid")){
					guid=parser.getText();
				}
				if(currTag.equals("link")){
					link=parser.getText();
				}
				if(currTag.equals("pubDate")){
					pubDate=parser.getText();
				}
				if(currTag.equals("title")){
					title=parser.getText();
				}
				if(currTag.equals("reference")){
					reference=parser.getText();
				}
				if(currTag.equals("road")){
					road=parser.getText();
				}
				if(currTag.equals("region")){
					region=parser.getText();
				}
				if(currTag.equals("county")){
					county=parser.getText();
				}
				if(currTag.equals("latitude")){
					latitude=parser.getText();
				}
				if(currTag.equals("longitude")){
					longitude=parser.getText();
				}
				if(currTag.equals("overallStart")){
					overallStart=parser.getText();
				}
				if(currTag.equals("overallEnd")){
					overallEnd=parser.getText();
				}
				if(currTag.equals("eventStart")){
					eventStart=parser.getText();
				}
				if(currTag.equals("eventEnd")){
					eventEnd=parser.getText();
				}
				break;
			case XmlPullParser.END_TAG:
				// The whitespace between tags is not part of the closed tag's value.
				currTag = "";
				// Closing an item builds it from the current locals; any other closing tag only
				// clears currTag.
				if(parser.getName().equals("item")){
					Item i = new Item(category, category2, description, guid, link, pubDate, title, reference, road, region, county, latitude, longitude, overallStart, overallEnd, eventStart, eventEnd, "event");
					itemDescription.put(description, i);
					items.add(i);
					Log.d("EnglandTraffic", Integer.toString(items.size()));
				}
				
				break;
				
			}
			// next() throws on malformed XML; the exception leaves this method and LongOperation
			// catches it.
			eventType = parser.next();
		}
	
	}
	/**
	 * A started service that refreshes the widget data and opens MainActivity. It reads c,
	 * appWidgetIds and appWidgetManager left by onUpdate, so onUpdate must have run in this
	 * process first.
	 */
	public static class UpdateService extends Service {

	    @Override
	    public IBinder onBind(Intent intent) {
	        // A null binder means clients can't bind to this service.
	        return null;
	    }

	    @Override
	    public int onStartCommand(Intent intent, int flags, int startId) {
	    	// Same reset as onUpdate's online branch, without its network check.
	    	itemDescription = new HashMap<String, Item>();
			markerLookup = new HashMap<Marker, Item>();
			items = new ArrayList<Item>();
			remoteViews = new RemoteViews(c.getPackageName(), R.layout.widget_main);
			thisWidget = new ComponentName(c, EtWidget.class);
			remoteViews.setTextViewText(R.id.widget_textview, c.getString(R.string.loading));
			scroll = new ArrayList<String>();
	        final int N = appWidgetIds.length;
	        for (int i=0; i<N; i++) {
	            int appWidgetId = appWidgetIds[i];
	            Intent intent2 = new Intent(c, MainActivity.class);
	            PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, intent2, 0);
	            RemoteViews views = new RemoteViews(c.getPackageName(),
	                    R.layout.widget_main);
	            views.setOnClickPendingIntent(R.id.widget_textview, pendingIntent);
	            appWidgetManager.updateAppWidget(appWidgetId, views);
	            remoteViews.setOnClickPendingIntent(R.id.widget_textview, pendingIntent);
	        }
	        // The loading text reaches the widget only when onPostExecute pushes remoteViews.
	        new LongOperation().execute();
			// c is not an activity, so the activity needs a new task.
			c.startActivity(new Intent(c, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			// The system doesn't recreate this service after killing it.
			return START_NOT_STICKY;
	    }
	}
	
}
