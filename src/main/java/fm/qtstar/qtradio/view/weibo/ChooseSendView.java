/*
 * Shows a white panel with a line of text and an icon that together act as an on/off choice.
 * Tapping the icon hides it and turns the choice off, and a later press and release on the panel
 * restores both. isChoose exposes the current choice. The text and icon sit at fixed design
 * offsets in a 480x800 frame and are rescaled on both measure and layout.
 */
package fm.qtstar.qtradio.view.weibo;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.R;

public class ChooseSendView extends ViewGroupViewImpl {

	private ImageView iv;
	private TextView tv;

	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);// 横向充满屏幕-总布局

	/**
	 * Text box is 350x40 design units, placed at left 120, top 150.
	 */
	private final ViewLayout textLayout = ViewLayout
			.createViewLayoutWithBoundsLT(350, 40, 480, 800, 120, 150,
					ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW
							| ViewLayout.SC);// 横向充满屏幕-整条说明

	/**
	 * Icon box is 24x40 design units, placed at left 70, top 100.
	 */
	private final ViewLayout imageLayout = ViewLayout
			.createViewLayoutWithBoundsLT(24, 40, 480, 800, 70, 100,
					ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW
							| ViewLayout.SC);// 横向充满屏幕-删除按钮

	/**
	 * choose is the value callers read, and visible tracks whether the icon is shown. show records
	 * that a press began while the icon was hidden, so the matching release restores it.
	 */
	private boolean choose = true;
	private boolean visible = true;
	private boolean show = false;

	public ChooseSendView(Context context) {
		super(context);
		build();
	}

	private void build() {
		setBackgroundColor(Color.WHITE);

		tv = new TextView(getContext());
		tv.setTextColor(getContext().getResources().getColor(R.color.black));
		tv.setGravity(Gravity.LEFT);
		tv.setText("开始与DJ互动并分享给好友");
		addView(tv);

		iv = new ImageView(getContext());
		iv.setImageResource(R.drawable.icon_57);
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				choose = false;
				visible = false;
				iv.setVisibility(View.INVISIBLE);
			}
		});
		
		addView(iv);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mWidthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int mHeightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(mWidthSpecSize, mHeightSpecSize);
		// Each child layout scales directly from the spec sizes rather than from standardLayout.
		textLayout.scaleToBounds(mWidthSpecSize, mHeightSpecSize);
		imageLayout.scaleToBounds(mWidthSpecSize, mHeightSpecSize);
		tv.measure(textLayout.getWidthMeasureSpec(),
				textLayout.getHeightMeasureSpec());
		// Text size in pixels is 6% of the scaled text box width. At the design width of 350 that
		// is 21.
		tv.setTextSize(0, textLayout.width * 0.06F);
		iv.measure(imageLayout.getWidthMeasureSpec(),
				imageLayout.getHeightMeasureSpec());
		setMeasuredDimension(standardLayout.width, standardLayout.height);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		// Layouts are rescaled from the bounds actually assigned, which can differ from the
		// measured specs.
		standardLayout.scaleToBounds(w, h);
		textLayout.scaleToBounds(w, h);
		imageLayout.scaleToBounds(w, h);
		tv.layout(textLayout.getLeft(), textLayout.getTop(),
				textLayout.getRight(), textLayout.getBottom());
		iv.layout(imageLayout.getLeft(), imageLayout.getTop(),
				imageLayout.getRight(), imageLayout.getBottom());
		
	}

	public boolean isChoose() {
		return choose;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for DOWN claims the gesture, so the matching UP reaches this method.
		// Unlisted action codes return false.
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			if(!visible){
				show = true;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_OUTSIDE:

			break;

		// A release restores the choice only if its press started while the icon was hidden. A
		// press that started while it was visible changes nothing.
		case MotionEvent.ACTION_UP:
			if(show){
				show = false;
				choose = true;
				visible = true;
				iv.setVisibility(View.VISIBLE);
			}
			break;
		default:
			return false;
		}
		return true;
	}

}
