/*
 * Robolectric tests that walk from the drawer's Roads entry to a road's items and on to an item's
 * details. Each helper builds on the one before it. openRoad starts MainActivity and clicks a road
 * card, returning the started intent. openM3 serves feeds with a repeated item and builds
 * ActivityItemList from that intent. openDetails clicks the first item card and builds
 * DetailsActivityTraffic from the intent read with nextStarted.
 */
package com.quinny898.app.englandtraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.cardsui.CardBase;
import com.afollestad.cardsui.CardListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The road list, a road's items and an item's details, each opened as the screen before opens it. */
public class RoadsTest extends AppTest {

	/**
	 * Joins each card as its title, then a colon and its content when there is any, then a
	 * semicolon, for example "Accident:J1 to J2;".
	 */
	private static String cards(ListAdapter adapter) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			CardBase card = (CardBase) adapter.getItem(i);
			s.append(card.getTitle()).append(card.getContent() == null ? "" : ":" + card.getContent()).append(";");
		}
		return s.toString();
	}

	private Intent openRoad(int index) {
		MainActivity main = startMain();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		CardListView roads = (CardListView) main.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame).getView();
		// Both feeds used here give the same road list. Cards are sorted without regard to case,
		// the two A1 items are merged into one card, and m3 and M3 are kept apart, so index 2 is
		// m3.
		assertEquals("A1;b2;m3;M3;", cards(roads.getAdapter()));
		roads.performItemClick(null, index, index);
		return nextStarted();
	}

	@Test
	public void roadListHasOneCardPerRoadSortedWithoutCaseAndOpensTheRoad() throws Exception {
		feeds(item("m3", "Accident", "a|b|c", "") + item("A1", "Accident", "d|e|f", "")
				+ item("b2", "Accident", "g|h|i", "") + item("A1", "Accident", "j|k|l", "")
				+ item("M3", "Accident", "m|n|o", ""), "");
		Intent road = openRoad(2);
		assertEquals(ActivityItemList.class.getName(), road.getComponent().getClassName());
		assertEquals("m3", road.getStringExtra("road"));
	}

	private ActivityItemList openM3() throws Exception {
		feeds(item("m3", "Accident", "J1 to J2|North|Accident", "") + item("A1", "Congestion", "J5|East|Queue", "")
				+ item("m3", "Accident", "J1 to J2|North|Accident", "") + item("m3", "Ice", "J3|a|South|Ice", "")
				+ item("b2", "Wind", "x|y|z", "") + item("M3", "Oil", "p|q|r", ""), "");
		return Robolectric.buildActivity(ActivityItemList.class, openRoad(2)).setup().get();
	}

	private static CardListView cards(ActivityItemList list) {
		// The card list is the first child of the activity's content view.
		return (CardListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
	}

	private DetailsActivityTraffic openDetails() throws Exception {
		// Card 0 is the m3 accident, so the details show that item.
		cards(openM3()).performItemClick(null, 0, 0);
		return Robolectric.buildActivity(DetailsActivityTraffic.class, nextStarted()).setup().get();
	}

	@Test
	public void roadItemsCutTitlesDropRepeatsAndOpenDetails() throws Exception {
		ActivityItemList list = openM3();
		assertEquals("m3", list.getSupportActionBar().getTitle());
		CardListView cards = cards(list);
		// Each card title is the category, and its content is the item title without its last two
		// |-separated parts, so J3|a|South|Ice gives J3|a. The repeated J1 to J2 accident appears
		// once.
		assertEquals("Accident:J1 to J2;Ice:J3|a;", cards(cards.getAdapter()));
		cards.performItemClick(null, 1, 1);
		assertEquals(DetailsActivityTraffic.class.getName(), nextStarted().getComponent().getClassName());
		// The details screen reads the chosen item, full title and all, from a static field.
		assertEquals("J3|a|South|Ice", DetailsActivityTraffic.item.title);
		shadowOf(list).clickMenuItem(android.R.id.home);
		assertTrue(list.isFinishing());
		// Recreated by the system in a new process, before the feeds are loaded, the screen closes.
		MainActivity.items = null;
		assertTrue(Robolectric.buildActivity(ActivityItemList.class, list.getIntent()).setup().get().isFinishing());
	}

	@Test
	public void detailsShowTheItemWithSignAndCards() throws Exception {
		DetailsActivityTraffic details = openDetails();
		assertEquals("Details", details.getSupportActionBar().getTitle());
		assertEquals(R.drawable.matrix_accident,
				shadowOf(((ImageView) details.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		for (int id : new int[] { R.id.imageView1, R.id.ImageView01, R.id.ImageView02, R.id.ImageView03 }) {
			// The four sign lamps are animation drawables that must already be running.
			assertTrue(((AnimationDrawable) details.findViewById(id).getBackground()).isRunning());
		}
		TextView category = (TextView) details.findViewById(R.id.textView1);
		assertTrue(category instanceof VMSTextView);
		assertEquals("accident", category.getText().toString());
		ListView cards = (ListView) details.findViewById(android.R.id.list);
		// The cards give the source, the long category, the description and the publication date
		// as the last update.
		assertEquals("Details:Highways Agency;Category:Accident : the long form of the category, forty or more;"
				+ "Description:J1 to J2|North|Accident on m3;Last update:Wed, 16 Dec 2026 08:00:00 GMT;",
				cards(cards.getAdapter()));
		// The third child of the header card's layout is the button that opens the item's link
		// through a view intent.
		LinearLayout header = (LinearLayout) cards.getAdapter().getView(0, null, cards);
		((Button) header.getChildAt(2)).performClick();
		Intent more = nextStarted();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("http://example.org/m3", more.getDataString());
		shadowOf(details).clickMenuItem(android.R.id.home);
		assertTrue(details.isFinishing());
		// Recreated by the system in a new process, with no item handed on, the screen closes.
		DetailsActivityTraffic.item = null;
		assertTrue(Robolectric.buildActivity(DetailsActivityTraffic.class).setup().get().isFinishing());
	}

	@Test
	public void detailsIconFollowsTheKeywordOrder() throws Exception {
		// Each title must give the icon at the same index. "congestion after accident" shows the
		// accident sign, so accident is matched ahead of congestion, and a title with no keyword
		// gets the generic sign.
		DetailsActivityTraffic details = openDetails();
		String[] titles = { "congestion after accident", "congestion", "overturned lorry", "police incident",
				"high wind", "roadworks", "oil", "spillage", "broken down vehicle" };
		int[] icons = { R.drawable.matrix_accident, R.drawable.matrix_cong, R.drawable.matrix_accident,
				R.drawable.matrix_ice, R.drawable.matrix_wind, R.drawable.matrix_roadworks,
				R.drawable.matrix_slide, R.drawable.matrix_slide, R.drawable.matrix_generic };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], icons[i], shadowOf(details.getIcon(titles[i])).getCreatedFromResId());
		}
	}
}
