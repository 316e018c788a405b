package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import fm.qtstar.qtradio.view.QtTypeFace;

/** Issue 2: the app's resources load by their R ids, and its digital font from the assets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourcesTest {

	@Test
	public void drawableStringAndFontLoad() {
		Context context = RuntimeEnvironment.getApplication();
		BitmapDrawable alarm = (BitmapDrawable) context.getResources().getDrawable(R.drawable.morecontent_alarm);
		assertTrue(alarm.getBitmap().getWidth() > 1 && alarm.getIntrinsicHeight() > 1);
		assertEquals("Copyright © Star Radio", context.getString(R.string.copyright));
		Typeface digital = QtTypeFace.getTypeFace(context);
		assertNotSame(Typeface.DEFAULT, digital);
	}
}
