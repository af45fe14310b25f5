package com.quinny898.app.englandtraffic;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.cardsui.Card;
import com.afollestad.cardsui.CardAdapter;
import com.afollestad.cardsui.CardBase;
import com.afollestad.cardsui.CardListView;

import java.util.ArrayList;

public class ActivityItemList extends ActionBarActivity {
	private String road;
	ArrayList<Item> items;
	ArrayList<String> subtitles;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		items = new ArrayList<Item>();
		subtitles = new ArrayList<String>();
		getSupportActionBar().setIcon(R.drawable.ic_traffic);
        // The platform's "up" view id is looked up at runtime to swap the back arrow image; a
        // result of 0 means no such id, and no such view (appcompat's own action bar) means no
        // platform bar, so the swap is skipped.
        int id = Resources.getSystem().getIdentifier("up", "id", "android");
        if(id>0 && findViewById(id) != null) {
           ((ImageView)findViewById(id)).setImageResource(R.drawable.ic_ab_back_holo_dark_am);
        }
		road = getIntent().getStringExtra("road");
		// Recreated by the system in a new process, before MainActivity has loaded the feeds.
		if (MainActivity.items == null) {
			finish();
			return;
		}
		CardListView list = new CardListView(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(road);
		CardAdapter<Card> c = new CardAdapter<Card>(this, R.color.blue);
		for(int x=0;x<MainActivity.items.size();x++){
			if(MainActivity.items.get(x).road.equals(road)){
				if(!items.contains(MainActivity.items.get(x))){
					String desc = MainActivity.items.get(x).title;
					// Cuts the last two "|" fields off the title, e.g. "a|b|c" becomes "a|b" and
					// then "a". A title with fewer than two "|" makes substring throw.
					desc=desc.substring(0, desc.lastIndexOf("|"));
					desc=desc.substring(0, desc.lastIndexOf("|"));
					// Cards and items are added together, so card index N maps to items.get(N) in
					// the click listener; repeated descriptions are dropped from both.
					if(!subtitles.contains(desc)){
					c.add(new Card(MainActivity.items.get(x).category, desc));
					subtitles.add(desc);
					items.add(MainActivity.items.get(x));
					}
				}
			}
		}
		list.setOnCardClickListener(new CardListView.CardClickListener() {
			@Override
			public void onCardClick(int index, CardBase card, View view) {
				startActivity(new Intent(ActivityItemList.this, DetailsActivityTraffic.class));
				DetailsActivityTraffic.item = items.get(index);
			}
		});
		list.setAdapter(c);
		setContentView(list);
	}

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
