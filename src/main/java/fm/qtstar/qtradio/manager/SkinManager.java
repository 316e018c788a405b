package fm.qtstar.qtradio.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Drawing helpers shared by the views: one anti-alias draw filter, round and rounded-corner
 * copies of bitmaps, centre-crop rects, the bubble triangle, the highlight text colour and the
 * separator line.
 */
public class SkinManager {
	private static SkinManager instance;

	private final DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
			| Paint.FILTER_BITMAP_FLAG);
	private final Paint linePaint = new Paint();

	private SkinManager() {
		linePaint.setColor(0xffdedde0);
	}

	public static SkinManager getInstance() {
		if (instance == null)
			instance = new SkinManager();
		return instance;
	}

	public DrawFilter getDrawFilter() {
		return drawFilter;
	}

	/**
	 * Fills the rect (left, top, right, bottom) with the separator colour.
	 */
	public void drawSeperateLine(Canvas canvas, int left, int top, int right, int bottom) {
		canvas.drawRect(left, top, right, bottom, linePaint);
	}

	/**
	 * The orange used for highlighted text.
	 */
	public static int getTextColor() {
		return 0xffff7839;
	}

	/**
	 * A triangle pointing down with its tip at (x, bottom), width wide and height high.
	 */
	public static Path getLowerTriangularPath(float x, float bottom, int width, int height) {
		Path path = new Path();
		path.moveTo(x - width / 2f, bottom - height);
		path.lineTo(x + width / 2f, bottom - height);
		path.lineTo(x, bottom);
		path.close();
		return path;
	}

	/**
	 * A circle cut from the centre square of the bitmap.
	 */
	public static Bitmap getRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
		return output;
	}

	/**
	 * A copy with corners of the given radius, in bitmap pixels.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius, boolean antiAlias) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(antiAlias);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		return output;
	}

	public static Rect getTrimedBitmapRect(Bitmap bitmap, int width, int height) {
		return getTrimedBitmapRect(bitmap, width, height, false);
	}

	/**
	 * The largest part of the bitmap with the aspect ratio width:height, centred; with alignTop
	 * a crop in height keeps the top rows instead.
	 */
	public static Rect getTrimedBitmapRect(Bitmap bitmap, int width, int height, boolean alignTop) {
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		if ((long) bw * height > (long) bh * width) {
			int w = (int) ((long) bh * width / height);
			int left = (bw - w) / 2;
			return new Rect(left, 0, left + w, bh);
		}
		int h = (int) ((long) bw * height / width);
		int top = alignTop ? 0 : (bh - h) / 2;
		return new Rect(0, top, bw, top + h);
	}

	/**
	 * The centre crop of the bitmap scaled to width x height.
	 */
	public static Bitmap trimBitmap(Bitmap bitmap, int width, int height) {
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawBitmap(bitmap, getTrimedBitmapRect(bitmap, width, height), new Rect(0, 0, width, height),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		return output;
	}
}
