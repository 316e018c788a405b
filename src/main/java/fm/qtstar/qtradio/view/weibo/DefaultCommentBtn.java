/*
 * Renders a labelled icon button: an icon background on top and a bold text label below it,
 * switching between the highlighted and normal drawables as a touch goes down and up. A completed
 * press dispatches an action event whose type and argument are both the operation string passed to
 * the constructor. The inner Button is made non-clickable, and the group handles touches through
 * its own touch listener.
 */
package fm.qtstar.qtradio.view.weibo;

import android.content.Context;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;

public class DefaultCommentBtn extends ViewGroupViewImpl implements
		android.view.View.OnTouchListener {
	/**
	 * Outer frame of 140x80 design units inside 160x80 bounds. Both child layouts scale from it.
	 */
	private final ViewLayout STANDARD_LAYOUT = ViewLayout
			.createViewLayoutWithBoundsLT(140, 80, 160, 80, 0, 0,
					ViewLayout.LTR | ViewLayout.SLT | ViewLayout.CH
							| ViewLayout.SHH);

	/**
	 * Icon box is 45x45 at left 47, top 1. The label box below it starts at top 45.
	 */
	private final ViewLayout btLayout = STANDARD_LAYOUT.createChildLT(45, 45,
			47, 1, ViewLayout.LTR | ViewLayout.SLTR | ViewLayout.CW
					| ViewLayout.SVW);

	private final ViewLayout tvLayout = STANDARD_LAYOUT.createChildLT(45, 35,
			47, 45, ViewLayout.LTR | ViewLayout.SLTR | ViewLayout.CW
					| ViewLayout.SVW);

	private String operatType = "";

	private int highlightid = 0;
	private int normalid = 0;

	private Button btn_Operat;
	private TextView tv_lableTextView;

	public DefaultCommentBtn(Context context, int highlightId, int normalId,
			String viewName, String type) {
		super(context);
		operatType = type;
		highlightid = highlightId;
		normalid = normalId;
		btn_Operat = new Button(context);
		btn_Operat.setPadding(0, 0, 0, 0);
		btn_Operat.setBackgroundResource(normalid);
		// The button is non-clickable so it does not take the press itself, and touches are
		// handled by this group's listener.
		btn_Operat.setClickable(false);
		btn_Operat.setGravity(Gravity.CENTER);
		addView(btn_Operat);
		tv_lableTextView = new TextView(context);
		tv_lableTextView.setText(viewName);
		TextPaint paint = tv_lableTextView.getPaint();
		paint.setFakeBoldText(true);
		addView(tv_lableTextView);
		setOnTouchListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mWidthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int mHeightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		STANDARD_LAYOUT.scaleToBounds(mWidthSpecSize, mHeightSpecSize);
		btLayout.scaleToBounds(STANDARD_LAYOUT);
		btLayout.measureView(btn_Operat);
		// Label text size is half the scaled icon width in pixels. At the design width of 45,
		// integer division gives 22.
		tv_lableTextView.setTextSize(0, (float) (btLayout.width / 2));// 设置字体
		tv_lableTextView
				.measure(
						MeasureSpec.makeMeasureSpec(0,
								MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0,
								MeasureSpec.UNSPECIFIED));
		// The label is measured unconstrained, and its natural width is written into tvLayout
		// before scaling so the label box fits the text.
		tvLayout.width = tv_lableTextView.getMeasuredWidth();
		tvLayout.scaleToBounds(STANDARD_LAYOUT);
		super.onMeasure(STANDARD_LAYOUT.getWidthMeasureSpec(),
				STANDARD_LAYOUT.getHeightMeasureSpec());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		btLayout.layoutView(btn_Operat);
		tvLayout.layoutView(tv_lableTextView);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			btn_Operat.setBackgroundResource(highlightid);
			break;
		// UP restores the normal image and fires the action with no position check. CANCEL and
		// OUTSIDE only restore the image.
		case MotionEvent.ACTION_UP:
			btn_Operat.setBackgroundResource(normalid);
			this.dispatchActionEvent(operatType, operatType);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			btn_Operat.setBackgroundResource(normalid);
			break;
		}
		// 总是返回true
		return true;
	}
}
