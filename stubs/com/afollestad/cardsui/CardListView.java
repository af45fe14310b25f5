/* Stand-in for the cards UI library (not served here): a list of cards that reports the tapped card. */
package com.afollestad.cardsui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class CardListView extends ListView {
	public interface CardClickListener {
		void onCardClick(int index, CardBase card, View view);
	}

	public CardListView(Context context) {
		super(context);
	}

	public CardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCardClickListener(final CardClickListener listener) {
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onCardClick(position, (CardBase) getAdapter().getItem(position), view);
			}
		});
	}
}
