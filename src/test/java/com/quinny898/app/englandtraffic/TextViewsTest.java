/*
 * Checks that both custom text views, LightTextView inflated from the drawer row layout and
 * VMSTextView built in code, end up with a typeface other than the default.
 */
package com.quinny898.app.englandtraffic;

import static org.junit.Assert.assertNotSame;

import android.app.Application;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TextViewsTest extends AppTest {

	@Test
	public void customTextViewsLoadTheirFontsFromTheAssets() {
		Application app = RuntimeEnvironment.getApplication();
		TextView light = (LightTextView) LayoutInflater.from(app).inflate(R.layout.drawer_list_item, null);
		assertNotSame(Typeface.DEFAULT, light.getTypeface());
		assertNotSame(Typeface.DEFAULT, new VMSTextView(app).getTypeface());
	}
}
