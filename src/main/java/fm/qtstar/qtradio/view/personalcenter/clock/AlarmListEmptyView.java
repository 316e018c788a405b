/*
 * Paints the empty-state placeholder for the alarm list: a flat light background with a grey,
 * multi-line tip near the top. onMeasure scales a 480x800 design layout to the real size and sets
 * the text size from it. onDraw uses those scaled values, so it depends on a measure pass having
 * run first.
 */
package fm.qtstar.qtradio.view.personalcenter.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;

public class AlarmListEmptyView extends ViewImpl {

	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);
	/**
	 * In the 480x800 design the tip box is 400 wide, 40 high and 120 from the top; once scaled,
	 * its width wraps the text and its height sets the font size.
	 */
	private final ViewLayout tipLayout = standardLayout.createChildLT(400, 40, 0, 120, ViewLayout.SCALE_FLAG_SLTCW);
	

	private TextPaint mTipPaint;

	public AlarmListEmptyView(Context context) {
		super(context);

		mTipPaint = new TextPaint();
		mTipPaint.setColor(0xff888888);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		drawBg(canvas);
		drawTip(canvas);
		canvas.restore();
	}

	private void drawBg(Canvas canvas) {
		canvas.drawColor(0xfff2f3f5);
	}

	private void drawTip(Canvas canvas) {
		// Keeping the save count lets restoreToCount undo the translate below without touching the
		// save made in onDraw.
		int cnt = canvas.save();
		String tip = "请去明星页面添加闹钟，\n可以让你喜爱的明星叫你起床哦！";
		// Multi-line tip, horizontally centered within the view
		StaticLayout layout = new StaticLayout(tip, mTipPaint, tipLayout.width, Layout.Alignment.ALIGN_NORMAL, 1.5f, 0.5f, false);
		// At design size this shifts the text block (480-400)/2 = 40 px right and 120 px down.
		canvas.translate((standardLayout.width - tipLayout.width) / 2, tipLayout.topMargin);
		layout.draw(canvas);

		canvas.restoreToCount(cnt);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		tipLayout.scaleToBounds(standardLayout);
		// The text size is 60% of the scaled tip height, so at design size 40 * 0.6 = 24 px.
		mTipPaint.setTextSize(tipLayout.height * 0.6f);
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}
}
