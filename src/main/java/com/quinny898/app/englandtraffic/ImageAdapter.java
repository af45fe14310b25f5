package com.quinny898.app.englandtraffic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Adapter of the marker chooser's grid: one image a cell, showing the dot drawables of Dots.
 */
public class ImageAdapter extends BaseAdapter {
	// Read by position in the chooser's click listener, so it is static.
	static ArrayList<Integer> dots;
	private Context mContext;

	public ImageAdapter(Context c) {
		mContext = c;
		dots = Dots.returnAll(c);
	}

	public int getCount() {
		return dots.size();
	}

	public Object getItem(int position) {
		return dots.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(dots.get(position));
		return imageView;
	}
}
