/*
 * Starts the app against the stub server and checks that the weekly stars load and the weekly
 * screen is on top. It then draws the whole window twice. The second drawing can be saved as a PNG
 * when the screenshot system property names a file.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.StarCategoryNode;
import fm.qtstar.qtradio.controller.ControllerManager;

/** The app starts on the weekly stars, loaded from the content server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestCase {

	@Test
	public void startsOnWeeklyStars() throws Exception {
		QTRadioActivity activity = startApp();
		StarCategoryNode stars = InfoManager.getInstance().root().mStarCategoryNode;
		// The weekly stars come from the stub server on another thread, so the test waits until
		// the list is non-empty.
		waitFor("weekly stars", () -> stars.mWeeklyStarsNode.getLstStars() != null
				&& !stars.mWeeklyStarsNode.getLstStars().isEmpty());
		assertTrue(ControllerManager.getInstance().isTopController("starweekly"));
		idle(500);
		View root = activity.getWindow().getDecorView();
		// A positive width shows the window has been laid out; createBitmap below needs a size
		// above zero.
		assertTrue(root.getWidth() > 0);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// The first draw asks for the weekly pictures; the second shows them.
		root.draw(new Canvas(bitmap));
		idle(2000);
		root.draw(new Canvas(bitmap));
		// Without the property, the test only proves the window draws without failing.
		String file = System.getProperty("screenshot");
		if (file != null) {
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}
}
