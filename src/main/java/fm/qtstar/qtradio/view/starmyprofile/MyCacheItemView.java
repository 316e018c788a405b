/*
 * Draws one row of a cached-program list straight onto the canvas: the title, the duration under
 * it and a bottom divider. In manage mode it also draws a button on the right. The update commands
 * set the program node and switch manage mode on or off. A plain tap plays the node. In manage
 * mode the touch handler tracks whether the press started on the button and stayed on it, which
 * sets the button's pressed image. The tap handler then checks the last touch point to decide
 * whether to send a "delete" action with the node.
 */
package fm.qtstar.qtradio.view.starmyprofile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.QtListItemView;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.OnDemandProgramNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.manager.SkinManager;

public class MyCacheItemView extends QtListItemView {
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	/**
	 * A row is 480 by 112 base units, and its children below are placed in row coordinates.
	 */
	private final ViewLayout itemLayout = standardLayout.createChildLT(480,
			112, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout nameLayout = itemLayout.createChildLT(200, 32, 20,
			20, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout infoLayout = itemLayout.createChildLT(400, 30, 20,
			0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout buttonLayout = itemLayout.createChildLT(112, 60,
			330, 26, ViewLayout.SCALE_FLAG_SLTCW);
	/**
	 * Its 2-unit height is used both as stroke width and for placing the line at the row's bottom
	 * edge.
	 */
	private final ViewLayout lineLayout = itemLayout.createChildLT(480, 2, 20,
			0, ViewLayout.SCALE_FLAG_SLTCW);

	private OnDemandProgramNode mNode;
	/**
	 * Parent key for cached bitmaps; the list view passes its own hash code through the
	 * two-argument constructor.
	 */
	private int mHash = -25;

	private Paint mPaint = new Paint();
	private Paint mNamePaint = new Paint();
	private Paint mInfoPaint = new Paint();
	private Paint mLinePaint = new Paint();
	private Paint mButtonPaint = new Paint();
	private Rect mTextBound = new Rect();
	private Rect mButtonRect = new Rect();

	/**
	 * Touch-tracking state: mInTouchMode is true only while a press that began on the button is
	 * being followed, and the last motion point is what isButtonPressed tests.
	 */
	private boolean mInManageMode = false;
	private boolean mInTouchMode = false;
	private float mLastMotionX = 0;
	private float mLastMotionY = 0;
	private boolean mButtonPressed = false;

	/**
	 * Registers the click listener here, so rows built with either constructor respond to taps.
	 */
	public MyCacheItemView(Context context) {
		super(context);

		mNamePaint.setColor(0xff000000);
		mInfoPaint.setColor(0xff888888);
		mLinePaint.setColor(0xffdedde0);
		mButtonPaint.setColor(0xffffffff);

		this.setOnClickListener(this);
	}

	public MyCacheItemView(Context context, int hash) {
		this(context);
		mHash = hash;
	}

	/**
	 * "content" stores the node without invalidating; the manage commands redraw right away
	 * because they change what is drawn.
	 */
	@Override
	public void update(String id, Object object) {
		if (id.equalsIgnoreCase("content")) {
			mNode = (OnDemandProgramNode) object;
		} else if (id.equalsIgnoreCase("showManage")) {
			mInManageMode = true;
			this.invalidate();
		} else if (id.equalsIgnoreCase("hideManage")) {
			mInManageMode = false;
			this.invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until a node has been set through update.
		if (mNode != null) {
			canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
			canvas.save();
			drawName(canvas);
			drawSubInfo(canvas);
			drawLine(canvas);
			if (mInManageMode) {
				drawButton(canvas);
			}
			canvas.restore();
		}
	}

	/**
	 * The baseline centres the text bounds in the name box: with bounds top -20 and bottom 5 in a
	 * 32-unit box, the offset is (32 + 20 - 5) / 2 = 23, so the baseline sits at 20 + 23 = 43.
	 */
	private void drawName(Canvas canvas) {
		String name = mNode.title;
		mNamePaint.getTextBounds(name, 0, name.length(), mTextBound);
		canvas.drawText(name, nameLayout.leftMargin, nameLayout.topMargin
				+ (nameLayout.height - mTextBound.top - mTextBound.bottom) / 2,
				mNamePaint);
	}

	/**
	 * The duration line starts just under the name box and is centred in its own 30-unit height,
	 * so the info box's top margin of 0 is not used.
	 */
	private void drawSubInfo(Canvas canvas) {
		String info = InfoManager.secToTime(mNode.duration);
		mInfoPaint.getTextBounds(info, 0, info.length(), mTextBound);
		canvas.drawText(
				info,
				infoLayout.leftMargin,
				nameLayout.topMargin
						+ nameLayout.height
						+ (infoLayout.height - mTextBound.top - mTextBound.bottom)
						/ 2, mInfoPaint);
	}

	/**
	 * Chooses the pressed or normal bitmap from mButtonPressed, which the touch handler sets, and
	 * stretches it over the scaled button rect.
	 */
	private void drawButton(Canvas canvas) {
		Bitmap bitmap = BitmapResourceCache
				.getInstance()
				.getResourceCacheByParent(
						getResources(),
						mHash,
						mButtonPressed ? R.drawable.delete_button_s
								: R.drawable.delete_button);
		canvas.drawBitmap(bitmap, null, mButtonRect, mPaint);
		String text = "删除";
		mButtonPaint.getTextBounds(text, 0, text.length(), mTextBound);
		// Subtracting the centre of the text bounds from the rect's centre centres the label on
		// both axes.
		canvas.drawText(
				text,
				mButtonRect.centerX()
						- (mTextBound.left + mTextBound.right) / 2,
				mButtonRect.centerY()
						- (mTextBound.top + mTextBound.bottom) / 2,
				mButtonPaint);
	}

	/**
	 * With the row at 112 and the stroke at 2, the line is drawn at y = 111, so the stroke covers
	 * 110 to 112 and stays inside the row.
	 */
	private void drawLine(Canvas canvas) {
		canvas.drawLine(lineLayout.leftMargin, itemLayout.height
				- lineLayout.height / 2f, itemLayout.width, itemLayout.height
				- lineLayout.height / 2f, mLinePaint);
	}

	/**
	 * Only acts in manage mode; a press that starts off the button stops tracking right away, so
	 * later moves are ignored.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mInManageMode) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mInTouchMode = true;
				mLastMotionX = ev.getX();
				mLastMotionY = ev.getY();
				mButtonPressed = isButtonPressed();
				if (mButtonPressed) {
					this.invalidate();
				} else
					mInTouchMode = false;
				break;
			case MotionEvent.ACTION_CANCEL:
			// The last point is not updated here, so the tap handler later tests the point from
			// the last down or move event.
			case MotionEvent.ACTION_UP:
				if (mInTouchMode && mButtonPressed) {
					this.mButtonPressed = false;
					this.invalidate();
				}
				break;
			// Dragging off the button ends tracking and clears the pressed image; moving back on
			// does not restore it.
			case MotionEvent.ACTION_MOVE:
				if (mInTouchMode) {
					mLastMotionX = ev.getX();
					mLastMotionY = ev.getY();
					final boolean temp = isButtonPressed();
					if (mButtonPressed && !temp) {
						mInTouchMode = false;
						this.mButtonPressed = false;
						this.invalidate();
					}
				}
				break;
			}
		}
		// Every event still goes to the base class, which is what turns the gesture into the tap
		// handled in onQtItemClick.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Truncates the float coordinates to ints before testing the rect.
	 */
	private boolean isButtonPressed() {
		return mButtonRect.contains((int) mLastMotionX, (int) mLastMotionY);
	}

	/**
	 * Parents must be scaled before their children, because each child scales against the bounds
	 * of the layout above it.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		this.standardLayout.scaleToBounds(w, h);
		this.itemLayout.scaleToBounds(standardLayout);
		this.nameLayout.scaleToBounds(itemLayout);
		this.buttonLayout.scaleToBounds(itemLayout);
		this.infoLayout.scaleToBounds(itemLayout);
		this.lineLayout.scaleToBounds(itemLayout);

		// Text sizes follow the scaled box heights; at base scale the name is 0.8 × 32 = 25.6 and
		// the duration 0.6 × 30 = 18.
		mLinePaint.setStrokeWidth(lineLayout.height);
		mNamePaint.setTextSize(nameLayout.height * .8f);
		mInfoPaint.setTextSize(infoLayout.height * .6f);
		mButtonPaint.setTextSize(buttonLayout.height * .35f);

		generateRect();

		this.setMeasuredDimension(itemLayout.width, itemLayout.height);
	}

	private void generateRect() {
		mButtonRect = buttonLayout.getRect();
	}

	/**
	 * Outside manage mode a tap plays the node. In manage mode a tap counts only if the last touch
	 * point lies inside the button.
	 */
	@Override
	protected void onQtItemClick(View v) {
		if (!mInManageMode) {
			if (mNode != null) {
				PlayerAgent.getInstance().play(mNode);
			}
		} else {
			if (isButtonPressed()) {
				this.dispatchActionEvent("delete", mNode);
			}
		}
	}

}
