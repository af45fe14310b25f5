package com.quinny898.app.englandtraffic;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a view inside an info window: a press shows the pressed background, a
 * release on the view restores the normal one and confirms the click for the current marker. It
 * does not attach itself to the view.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {
	private final View view;
	private final Drawable bgDrawableNormal;
	private final Drawable bgDrawablePressed;
	private Marker marker;
	private boolean pressed = false;

	public OnInfoWindowElemTouchListener(View view, Drawable bgDrawableNormal,
			Drawable bgDrawablePressed) {
		this.view = view;
		this.bgDrawableNormal = bgDrawableNormal;
		this.bgDrawablePressed = bgDrawablePressed;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean inside = event.getX() >= 0 && event.getX() <= v.getWidth()
				&& event.getY() >= 0 && event.getY() <= v.getHeight();
		int action = event.getActionMasked();
		if (inside && action == MotionEvent.ACTION_DOWN) {
			pressed = true;
			v.setBackgroundDrawable(bgDrawablePressed);
		} else if (pressed && (!inside || action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL)) {
			pressed = false;
			v.setBackgroundDrawable(bgDrawableNormal);
			if (inside && action == MotionEvent.ACTION_UP) {
				onClickConfirmed(view != null ? view : v, marker);
			}
		}
		return false;
	}

	protected abstract void onClickConfirmed(View v, Marker marker);
}
