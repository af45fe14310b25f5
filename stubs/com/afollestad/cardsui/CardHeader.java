/* Stand-in for the cards UI library (not served here): a header card with a subtitle and an action button. */
package com.afollestad.cardsui;

public class CardHeader extends Card {
	public interface ActionListener {
		void onHeaderActionClick(CardHeader header);
	}

	String actionTitle;
	ActionListener actionListener;

	public CardHeader(String title, String subtitle) {
		super(title, subtitle);
	}

	public CardHeader setAction(String title, ActionListener listener) {
		actionTitle = title;
		actionListener = listener;
		return this;
	}
}
