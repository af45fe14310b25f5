/*
 * Holds one feed entry as plain strings, copied field by field from the constructor arguments;
 * coordinates and dates stay as text. type records the source: getTrafficDft passes "event" and
 * getValidRoadworks passes "roadworks".
 */
package com.quinny898.app.englandtraffic;

public class Item {
	String category;
	/**
	 * Category text of 40 characters or more; shorter ones go to category.
	 */
	String category2;
	String description;
	String guid;
	String link;
	String pubDate;
	String title;
	String reference;
	String road;
	String region;
	String county;
	String latitude;
	String longitude;
	String overallStart;
	String overallEnd;
	String eventStart;
	String eventEnd;
	String type;
	public Item(String category, String category2, String description,
			String guid, String link, String pubDate, String title,
			String reference, String road, String region, String county,
			String latitude, String longitude, String overallStart,
			String overallEnd, String eventStart, String eventEnd, String type) {
		super();
		this.category = category;
		this.category2 = category2;
		this.description = description;
		this.guid = guid;
		this.link = link;
		this.pubDate = pubDate;
		this.title = title;
		this.reference = reference;
		this.road = road;
		this.region = region;
		this.county = county;
		this.latitude = latitude;
		this.longitude = longitude;
		this.overallStart = overallStart;
		this.overallEnd = overallEnd;
		this.eventStart = eventStart;
		this.eventEnd = eventEnd;
		this.type = type;
	}
}
