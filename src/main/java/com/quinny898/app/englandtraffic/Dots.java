/*
 * Holds drawable ids for the coloured dot icons used as map markers, and returns them all as a
 * list.
 */
package com.quinny898.app.englandtraffic;

import android.content.Context;

import java.util.ArrayList;

public class Dots {
	static int black = R.drawable.ic_dot_black;
	static int blue = R.drawable.ic_dot_blue;
	static int green = R.drawable.ic_dot_green;
	static int grey = R.drawable.ic_dot_grey;
	static int mway = R.drawable.ic_dot_mway;
	static int orange = R.drawable.ic_dot_orange;
	static int purple = R.drawable.ic_dot_purple;
	static int red = R.drawable.ic_dot_red;
	static int yellow = R.drawable.ic_dot_yellow;
	/**
	 * Builds a new list on each call, with nine ids in the fixed order black, blue, green, grey,
	 * mway, orange, purple, red, yellow.
	 */
	static ArrayList<Integer>returnAll(Context c){
		ArrayList<Integer> r = new ArrayList<Integer>();
		r.add(black);
		r.add(blue);
		r.add(green);
		r.add(grey);
		r.add(mway);
		r.add(orange);
		r.add(purple);
		r.add(red);
		r.add(yellow);
		return r;
	}
}
