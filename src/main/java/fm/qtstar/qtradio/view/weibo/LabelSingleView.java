/*
 * Draws a small icon followed by a red text value straight onto the canvas, with no child views.
 * update("info", value) replaces the string and requests a redraw. onMeasure scales the 70x23
 * frame and sets the text size; onDraw relies on both to place the icon bitmap and to centre the
 * text vertically. The icon bitmap is fetched through the shared BitmapResourceCache on every
 * draw.
 */
package fm.qtstar.qtradio.view.weibo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;

public class LabelSingleView extends ViewImpl {
	
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(70, 23, 70, 23, 0, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
	private ViewLayout btLayout = standardLayout.createChildLT(23, 23, 0, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW|ViewLayout.SVW);
	private ViewLayout tvLayout = standardLayout.createChildLT(47, 23, 27, 0, ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW|ViewLayout.SVW);
	/**
	 * Shown until update supplies a value; onDraw reads its length, so it must not become null.
	 */
	private String info = "0";
	private int imageSource;
	private Paint btPaint = new Paint();
	private Paint textPaint = new Paint();

	public LabelSingleView(Context context, int bgimgid) 
	{
		super(context);
		imageSource = bgimgid;
		btPaint.setAntiAlias(true);
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xffd82121);
	}
	
	public void update(String type, Object param)
	{
		if (type.equalsIgnoreCase("info")) 
		{
			// The cast expects param to be a String; any other type throws ClassCastException.
			info = (String)param;
			this.invalidate();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(w, h);
		btLayout.scaleToBounds(standardLayout);
		tvLayout.scaleToBounds(standardLayout);
		// Text size is 7/8 of the frame height: at the reference 23 px that is about 20.1 px.
		textPaint.setTextSize(standardLayout.height * 7/8f);
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		canvas.save();
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.LINEAR_TEXT_FLAG));
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCache(this.getResources(), this, imageSource);
		// The whole bitmap is stretched into the scaled 23x23 icon box at the top left, whatever
		// the bitmap's own size.
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, btLayout.width, btLayout.height), btPaint);
		int height = 0;
		Rect bound = new Rect();
		textPaint.getTextBounds(info, 0, info.length(), bound);
		height = bound.height();
		// Puts the baseline so the text box is centred: with a frame of 23 and text bounds 15
		// high, the baseline is at 19, leaving 4 px above and below.
		float yoffset = (standardLayout.height + height)/2f;
		// Text starts at tvLayout's left edge, 27 units into the frame, leaving a gap after the
		// 23-wide icon.
		canvas.drawText(info, tvLayout.getLeft(), yoffset, textPaint);
		BitmapResourceCache.getInstance().saveResourceCache(this);
		canvas.restore();
	}
}
