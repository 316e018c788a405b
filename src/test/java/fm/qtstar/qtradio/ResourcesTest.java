/*
 * Checks under Robolectric's native graphics that the app's resources resolve by id and hold their
 * expected content. The first test loads a drawable, a string and the digital typeface. The second
 * decodes each listed placeholder bitmap and scans everything right of its first third. All fully
 * opaque pixels there must share one colour, and each label colour given for that drawable must
 * contrast with it at a ratio of at least 4.5.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import fm.qtstar.qtradio.view.QtTypeFace;

/** The app's resources load by their R ids, and its digital font from the assets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourcesTest {

	@Test
	public void drawableStringAndFontLoad() {
		Context context = RuntimeEnvironment.getApplication();
		// The cast throws if this resource stops being a bitmap drawable.
		BitmapDrawable alarm = (BitmapDrawable) context.getResources().getDrawable(R.drawable.morecontent_alarm);
		// Both sides must exceed one pixel, so a single-pixel image fails as well as an empty one.
		assertTrue(alarm.getBitmap().getWidth() > 1 && alarm.getIntrinsicHeight() > 1);
		// The match is exact, including the © sign.
		assertEquals("Copyright © Star Radio", context.getString(R.string.copyright));
		Typeface digital = QtTypeFace.getTypeFace(context);
		// assertNotSame compares references, so this fails only when the helper returns the very
		// Typeface.DEFAULT object.
		assertNotSame(Typeface.DEFAULT, digital);
	}

	/**
	 * A placeholder that the code draws a label on (or, for starbill_button, an icon) carries no
	 * word, and each label colour the code gives it reads on it at 4.5:1. navi_back keeps a mark in its
	 * left third, beside the label 返回; the row arrows carry no word either.
	 */
	@Test
	public void placeholdersUnderCodeLabelsAreOneColourTheLabelsReadOn() {
		int gray = 0xff888888, white = Color.WHITE, orange = 0xffff7839;
		// Each row holds a drawable id followed by zero or more label colours. A row with the id
		// alone checks only that the opaque pixels share one colour.
		int[][] labelled = { { R.drawable.starbutton_choosebill, gray }, { R.drawable.starbutton_choosebill_s, gray },
				{ R.drawable.starbutton_addbill, gray, white }, { R.drawable.starbutton_addbill_s, gray, white },
				{ R.drawable.feedback_button, gray }, { R.drawable.feedback_button_s, gray },
				{ R.drawable.logbutton_sina, gray }, { R.drawable.logbutton_sina_s, gray },
				{ R.drawable.logbutton_tencent, gray }, { R.drawable.logbutton_tencent_s, gray },
				{ R.drawable.starfeedback, gray }, { R.drawable.starfeedback_s, gray }, { R.drawable.starhome_follow, gray },
				{ R.drawable.starmy_loginbutton, white }, { R.drawable.starmy_loginbutton_s, white },
				{ R.drawable.delete_button, white }, { R.drawable.delete_button_s, white },
				{ R.drawable.star_search_btn, white }, { R.drawable.starringtone_button, white },
				{ R.drawable.morecontent_button, 0xffb3fffc }, { R.drawable.morecontent_button_s, 0xffb3fffc },
				{ R.drawable.timer_pop_bg_button, 0xff818181 }, { R.drawable.timer_pop_bg_button_s, 0xff818181, orange },
				{ R.drawable.starranktab_bg, gray, 0xffff8f46 }, { R.drawable.startabbg_three, gray, orange },
				{ R.drawable.morecontent_groupbg, white, orange }, { R.drawable.morecontent_groupbg_s, orange },
				{ R.drawable.userinfo_bg, white }, { R.drawable.splash, white }, { R.drawable.starplay_actionbg, 0xffdbdbdb, white },
				{ R.drawable.re_bg, 0xff333333 }, { R.drawable.star_search_input, 0xff2a2a2a },
				{ R.drawable.navi_back, Color.BLACK }, { R.drawable.navi_back_s, Color.BLACK },
				{ R.drawable.starbill_button }, { R.drawable.starbill_button_s }, { R.drawable.star_arrow_grey },
				{ R.drawable.star_arrow }, { R.drawable.starmorecontent_arrow }, { R.drawable.starmorecontent_arrow_s } };
		Context context = RuntimeEnvironment.getApplication();
		for (int[] l : labelled) {
			String name = context.getResources().getResourceEntryName(l[0]);
			// The resource is decoded to a Bitmap so getPixel can read its pixels.
			Bitmap b = BitmapFactory.decodeResource(context.getResources(), l[0]);
			// Zero means no opaque pixel has been seen yet. It is transparent black, so no opaque
			// pixel can equal it. If the region has no opaque pixel at all, fill stays 0 and is
			// rated as black.
			int fill = 0;
			// The scan skips the left third, for example x from 30 on a 90-pixel-wide image.
			for (int y = 0; y < b.getHeight(); y++)
				for (int x = b.getWidth() / 3; x < b.getWidth(); x++)
					if (Color.alpha(b.getPixel(x, y)) == 255) {
						// The first opaque pixel fixes the fill colour. Every later opaque pixel
						// must equal it exactly.
						fill = fill == 0 ? b.getPixel(x, y) : fill;
						assertEquals(name + " has a word", fill, b.getPixel(x, y));
					}
			for (int i = 1; i < l.length; i++) {
				// This is the luminance contrast ratio. For example, a black fill gives 0.05 and
				// gray 0x888888 has luminance of about 0.246, giving 0.296. That is about 5.9:1,
				// which passes.
				double a = Color.luminance(fill) + 0.05, c = Color.luminance(l[i]) + 0.05;
				// Dividing the larger value by the smaller makes the order of fill and label
				// irrelevant.
				assertTrue(name + " under " + Integer.toHexString(l[i]), Math.max(a, c) / Math.min(a, c) >= 4.5);
			}
		}
	}
}
