/*
 * Robolectric tests of the EtWidget home-screen widget, which builds its view through the shared
 * static EtWidget.remoteViews and cycles event titles on the main looper every five seconds. Tests
 * create a widget through the AppWidgetManager shadow, run the queued tasks and advance looper
 * time to read each step.
 */
package com.quinny898.app.englandtraffic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class WidgetTest extends AppTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void freshProcess() {
		// The title counter is static, so each test resets it to zero, as a new process would
		// start.
		EtWidget.increment = 0;
	}

	/** The widget as the home screen builds it from the views last given for all its instances. */
	private TextView widget() {
		// Applying the views into a FrameLayout yields the widget's single TextView.
		return (TextView) EtWidget.remoteViews.apply(app, new FrameLayout(app));
	}

	private String widgetText() {
		return widget().getText().toString();
	}

	@Test
	public void onlineWidgetLoadsThenCyclesTheEventTitlesAndOpensTheApp() throws Exception {
		feeds(item("M1", "Accident", "First|a|b", "") + item("M2", "Congestion", "Second|c|d", ""),
				item("M6", "Roadworks", "Works|e|f", "2020-01-01T08:00:00"));
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		int id = shadowOf(widgets).createWidget(EtWidget.class, R.layout.widget_main);
		// Until the queued load runs, the widget shows the loading text.
		assertEquals(app.getString(R.string.loading), widgetText());
		runTasks();
		// A second refresh, as each start of the app asks for, leaves one cycle running.
		new EtWidget().onUpdate(app, widgets, new int[] { id });
		runTasks();
		String shown = "";
		// Three five-second ticks give First, Second, First. Only the incident titles cycle, the
		// roadworks title never shows, and the wrap after two titles shows one step per tick.
		for (int tick = 0; tick < 3; tick++) {
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
			shown += widgetText() + ";";
		}
		assertEquals("First|a|b;Second|c|d;First|a|b;", shown);
		widget().performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void updateServiceReloadsTheWidgetAndOpensTheApp() throws Exception {
		feeds(item("M1", "Accident", "First|a|b", "") + item("M2", "Congestion", "Second|c|d", ""), "");
		shadowOf(AppWidgetManager.getInstance(app)).createWidget(EtWidget.class, R.layout.widget_main);
		runTasks();
		// Ten seconds move the cycle past both old titles before the feeds are replaced.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		feeds(item("M4", "Accident", "Later|a|b", ""), "");
		// The app reaches the service through the PendingIntent that onEnabled makes.
		new EtWidget().onEnabled(app);
		// FLAG_NO_CREATE returns only the PendingIntent that onEnabled already made; sending it
		// starts the service.
		PendingIntent.getService(app, 0, new Intent(app, EtWidget.UpdateService.class),
				PendingIntent.FLAG_NO_CREATE).send();
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(EtWidget.UpdateService.class, started).create().startCommand(0, 1);
		// The service first sets the loading text and starts MainActivity.
		assertEquals(app.getString(R.string.loading), widgetText());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		runTasks();
		// The cycle had passed both old titles; it wraps to the one title left.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals("Later|a|b", widgetText());
		widget().performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void offlineWidgetSaysThereIsNoConnection() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		int id = shadowOf(widgets).createWidget(EtWidget.class, R.layout.widget_main);
		// Offline, both the stored views and the view the shadow holds for the id show the
		// no-connection text.
		assertEquals(app.getString(R.string.no_connection_widget), widgetText());
		assertEquals(app.getString(R.string.no_connection_widget),
				((TextView) shadowOf(widgets).getViewFor(id)).getText().toString());
	}
}
