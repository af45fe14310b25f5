/*
 * Shows the details of one traffic item taken from the static item field, and finishes at once if
 * that field is unset. onCreate inflates a layout with four corner images whose animations are
 * started. It shows an icon chosen by keywords in the item's title, and the item's category text.
 * A card list then shows a header whose action opens the item's link in a browser, followed by
 * cards for the secondary category, the description and the publish date. The static c holds the
 * most recently created instance; getIcon loads drawables through it.
 */
package com.quinny898.app.englandtraffic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.cardsui.Card;
import com.afollestad.cardsui.CardAdapter;
import com.afollestad.cardsui.CardHeader;
import com.afollestad.cardsui.CardListView;

import java.util.ArrayList;

public class DetailsActivityTraffic extends ActionBarActivity {
	Bitmap header;
	static ArrayList<String> details;
	String[] latLng;
	static DetailsActivityTraffic c;
	/**
	 * Static hand-off from the calling screen; onCreate reads it directly, so it must be set
	 * before this activity is created. When the system recreates the activity in a new process it
	 * is unset, and the activity finishes.
	 */
	protected static Item item;

	@Override
	@SuppressLint("DefaultLocale")
	public void onCreate(Bundle b) {
		super.onCreate(b);
		getSupportActionBar().setIcon(R.drawable.ic_traffic);
		// Must be set before getIcon is called, since getIcon reads resources through c.
		c = this;
		// Swaps the platform bar's "up" image; skipped when there is no such id or view.
		int id = Resources.getSystem().getIdentifier("up", "id", "android");
		if (id > 0 && findViewById(id) != null) {
			((ImageView) findViewById(id))
					.setImageResource(R.drawable.ic_ab_back_holo_dark_am);
		}
		setTitle(this.getResources().getString(R.string.details));
		// Copied into a final local so the header action's anonymous listener can capture it.
		final Item i = item;
		if (i == null) {
			finish();
			return;
		}
		String title = i.title;
		setContentView(R.layout.details_view_traffic);
		ImageView tl = (ImageView) findViewById(R.id.imageView1);
		ImageView tr = (ImageView) findViewById(R.id.ImageView01);
		ImageView bl = (ImageView) findViewById(R.id.ImageView02);
		ImageView br = (ImageView) findViewById(R.id.ImageView03);
		// Each corner image's background must be an AnimationDrawable, or the cast throws
		// ClassCastException.
		AnimationDrawable frameAnimation = (AnimationDrawable) tl
				.getBackground();
		frameAnimation.start();
		AnimationDrawable frameAnimation1 = (AnimationDrawable) tr
				.getBackground();
		frameAnimation1.start();
		AnimationDrawable frameAnimation2 = (AnimationDrawable) bl
				.getBackground();
		frameAnimation2.start();
		AnimationDrawable frameAnimation3 = (AnimationDrawable) br
				.getBackground();
		frameAnimation3.start();
		ImageView icon = (ImageView) findViewById(R.id.icon);
		// The icon is chosen from the lowercased title, not from the category.
		icon.setImageDrawable(getIcon(title.toLowerCase()));
		TextView Tv1 = (TextView) findViewById(R.id.textView1);
		Tv1.setText(i.category.toLowerCase());
		// The layout must contain a CardListView with the id android.R.id.list.
		CardListView list = (CardListView) findViewById(android.R.id.list);
		CardAdapter<Card> c = new CardAdapter<Card>(this, R.color.blue);
		// The header action parses i.link into a Uri and opens it with an ACTION_VIEW intent.
		c.add(new CardHeader(getString(R.string.details), getString(R.string.ha))
		.setAction(getString(R.string.more), new CardHeader.ActionListener() {

			@Override
			public void onHeaderActionClick(CardHeader header) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(i.link));
				startActivity(browserIntent);
			}
		})
				);
		c.add(new Card(getString(R.string.category), i.category2));
		c.add(new Card(getString(R.string.description), i.description));
		c.add(new Card(getString(R.string.last_update), i.pubDate));
		list.setAdapter(c);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Checks keywords in a fixed order, and the first match wins. For example, "congestion after
	 * accident" hits "accident" first and gives matrix_accident. "oil" and "spill" both map to
	 * matrix_slide, and no match gives matrix_generic. Drawables come from the static c, so
	 * onCreate must have run first.
	 */
	@SuppressLint("DefaultLocale")
	public Drawable getIcon(String title) {
		String s = title.toLowerCase();
		if (s.contains("accident")) {
			return c.getResources().getDrawable(R.drawable.matrix_accident);
		} else {
			if (s.contains("congestion")) {
				return c.getResources().getDrawable(R.drawable.matrix_cong);
			} else {
				if (s.contains("overturned")) {
					return c.getResources().getDrawable(R.drawable.matrix_accident);
				} else {
					if (s.contains("ice")) {
						return c.getResources().getDrawable(R.drawable.matrix_ice);
					} else {
						if (s.contains("wind")) {
							return c.getResources().getDrawable(R.drawable.matrix_wind);
						} else {
							if (s.contains("ice")) {
								return c.getResources().getDrawable(R.drawable.matrix_ice);
							} else {
								if (s.contains("roadworks")) {
									return c.getResources()
											.getDrawable(R.drawable.matrix_roadworks);
								} else {
									if (s.contains("ice")) {
										return c.getResources().getDrawable(R.drawable.matrix_ice);
									} else {
										if (s.contains("oil")) {
											return c.getResources().getDrawable(R.drawable.matrix_slide);
										} else {
											if (s.contains("spill")) {
												return c.getResources().getDrawable(R.drawable.matrix_slide);
											} else {
												return c.getResources().getDrawable(R.drawable.matrix_generic);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The up button finishes this activity and returns to the previous screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
