package fm.qingting.framework.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

/**
 * Builds a busy spinner: a square of twelve spokes whose bright spoke turns one step a frame.
 */
public class ProgressIndicatorView {
	private static final int SPOKES = 12;

	public static AnimationDrawable buildAnimationDrawable(int size, int frameDuration) {
		AnimationDrawable drawable = new AnimationDrawable();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(Math.max(1, size / 12f));
		float c = size / 2f;
		for (int frame = 0; frame < SPOKES; frame++) {
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, size), Math.max(1, size), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			for (int i = 0; i < SPOKES; i++) {
				// The spoke at the frame's step is brightest; the ones behind it fade out.
				paint.setARGB(255 - ((frame - i + SPOKES) % SPOKES) * 18, 255, 255, 255);
				canvas.save();
				canvas.rotate(i * 360f / SPOKES, c, c);
				canvas.drawLine(c, size * 0.1f, c, size * 0.3f, paint);
				canvas.restore();
			}
			drawable.addFrame(new BitmapDrawable(bitmap), frameDuration);
		}
		drawable.setOneShot(false);
		return drawable;
	}
}
