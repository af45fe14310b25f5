/*
 * Stand-in for the cards UI library (not served here): shows each card's title and content, and a
 * header's action as a button in the accent colour that calls its listener.
 */
package com.afollestad.cardsui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CardAdapter<T extends CardBase> extends ArrayAdapter<T> {
	private final int accentColor;

	public CardAdapter(Context context, int accentColorRes) {
		super(context, 0);
		accentColor = context.getResources().getColor(accentColorRes);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final T card = getItem(position);
		LinearLayout view = new LinearLayout(getContext());
		view.setOrientation(LinearLayout.VERTICAL);
		view.setPadding(24, 16, 24, 16);
		TextView title = new TextView(getContext());
		title.setText(card.getTitle());
		title.setTypeface(Typeface.DEFAULT_BOLD);
		view.addView(title);
		if (card.getContent() != null) {
			TextView content = new TextView(getContext());
			content.setText(card.getContent());
			view.addView(content);
		}
		if (card instanceof CardHeader && ((CardHeader) card).actionTitle != null) {
			Button action = new Button(getContext());
			action.setText(((CardHeader) card).actionTitle);
			action.setTextColor(accentColor);
			action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((CardHeader) card).actionListener.onHeaderActionClick((CardHeader) card);
				}
			});
			view.addView(action);
		}
		return view;
	}
}
