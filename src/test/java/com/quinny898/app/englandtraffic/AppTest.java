package com.quinny898.app.englandtraffic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import feeds.FeedServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Serves each test's own feeds and runs the app's background tasks when the test says so. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	final List<Runnable> tasks = new ArrayList<Runnable>();

	@Before
	public void queueBackgroundTasks() {
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
	}

	/** A feed item with every tag the parsers read; the description is the title with the road. */
	static String item(String road, String category, String title, String eventStart) {
		return "<item><category>" + category + "</category><category>" + category
				+ " : the long form of the category, forty or more</category><description>" + title
				+ " on " + road + "</description><guid>g</guid><link>http://example.org/" + road
				+ "</link><pubDate>Wed, 16 Dec 2026 08:00:00 GMT</pubDate><title>" + title
				+ "</title><reference>r</reference><road>" + road + "</road><region>x</region><county>y</county>"
				+ "<latitude>52.5</latitude><longitude>-1.5</longitude><overallStart>" + eventStart
				+ "</overallStart><overallEnd>e</overallEnd><eventStart>" + eventStart
				+ "</eventStart><eventEnd>e</eventEnd></item>";
	}

	void feeds(String unplannedItems, String roadworksItems) throws IOException {
		write("UnplannedEvents.xml", unplannedItems);
		write("CurrentAndFutureEvents.xml", roadworksItems);
		FeedServer.serve(folder.getRoot());
	}

	private void write(String name, String items) throws IOException {
		// Indented, as the real feeds are.
		Files.write(new File(folder.getRoot(), name).toPath(), ("<?xml version=\"1.0\"?><rss><channel>"
				+ items + "</channel></rss>").replace("><", ">\n\t<").getBytes("UTF-8"));
	}

	static void installPlayServices() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Runs the queued background tasks and the main looper until neither has work left. */
	void runTasks() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
			while (!tasks.isEmpty()) {
				tasks.remove(0).run();
			}
			shadowOf(Looper.getMainLooper()).idle();
		} while (!tasks.isEmpty());
	}

	/** Launches MainActivity as the launcher does and lets it load the feeds and the map. */
	MainActivity startMain() {
		installPlayServices();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		runTasks();
		return activity;
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
