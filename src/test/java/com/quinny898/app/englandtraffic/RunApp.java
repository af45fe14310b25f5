package com.quinny898.app.englandtraffic;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import feeds.FeedServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: the feed server on the sample feeds (or the folder named by
 * -Dfeeds), a phone with Google Play services, the launcher activity and one home-screen widget.
 * Prints what the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		FeedServer.serve(new File(System.getProperty("feeds", "stubs/feeds")));
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
				instanceof CustomMapFragment && !MainActivity.markerLookup.isEmpty());

		AppWidgetManager widgets = AppWidgetManager.getInstance(activity);
		shadowOf(widgets).createWidget(EtWidget.class, R.layout.widget_main);
		waitFor(() -> EtWidget.scroll != null && !EtWidget.scroll.isEmpty());
		// The widget shows its first title at the first tick of its five-second cycle.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));

		System.out.println("title: " + activity.getSupportActionBar().getTitle());
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			System.out.println("drawer: " + drawer.getAdapter().getItem(i));
		}
		for (Marker marker : MainActivity.markerLookup.keySet()) {
			System.out.println("marker: " + marker.getTitle());
		}
		System.out.println("items: " + MainActivity.items.size());
		TextView widget = (TextView) EtWidget.remoteViews.apply(activity, new FrameLayout(activity));
		System.out.println("widget: " + widget.getText());

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
