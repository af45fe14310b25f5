/* Stand-in for the cards UI library (not served here): what every card has, a title and content. */
package com.afollestad.cardsui;

public abstract class CardBase {
	private final String title;
	private final String content;

	protected CardBase(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
