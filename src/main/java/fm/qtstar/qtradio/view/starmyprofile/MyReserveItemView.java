/*
 * Draws one row of a reservation list on the canvas: a program title, the channel name under it
 * and a bottom divider. On the right it shows an arrow icon in normal mode or a button in manage
 * mode. The update commands set the reservation node and switch manage mode. In manage mode a
 * touch state machine tracks presses on the button to pick its pressed image. A tap sends a
 * "delete" action with the node only when it lands on the button; in normal mode taps do nothing.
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
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.ReserveNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.SkinManager;

public class MyReserveItemView extends QtListItemView {
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	private final ViewLayout itemLayout = standardLayout.createChildLT(480,
			112, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout nameLayout = itemLayout.createChildLT(200, 32, 20,
			20, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout infoLayout = itemLayout.createChildLT(400, 30, 20,
			0, ViewLayout.SCALE_FLAG_SLTCW);
	/**
	 * A 15 by 27 arrow near the right edge, spanning x 445 to 460 and y 50 to 77 in row units.
	 */
	private final ViewLayout iconLayout = itemLayout.createChildLT(15, 27, 445,
			50, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout lineLayout = itemLayout.createChildLT(480, 2, 20,
			0, ViewLayout.SCALE_FLAG_SLTCW);
	/**
	 * The button spans x 330 to 442 and y 26 to 86 of the 112-unit row.
	 */
	private final ViewLayout buttonLayout = itemLayout.createChildLT(112, 60,
			330, 26, ViewLayout.SCALE_FLAG_SLTCW);

	/**
	 * Holds the reservation wrapper; the title is read from the node it wraps.
	 */
	private ReserveNode mNode;
	private int mHash = -25;

	private Paint mPaint = new Paint();
	private Paint mNamePaint = new Paint();
	private Paint mRedPaint = new Paint();
	private Paint mInfoPaint = new Paint();
	private Paint mLinePaint = new Paint();
	private Paint mButtonPaint = new Paint();
	private Rect mTextBound = new Rect();
	private Rect mIconRect = new Rect();
	private Rect mButtonRect = new Rect();

	private boolean mInManageMode = false;
	private boolean mInTouchMode = false;
	private float mLastMotionX = 0;
	private float mLastMotionY = 0;
	private boolean mButtonPressed = false;

	public MyReserveItemView(Context context) {
		super(context);

		mNamePaint.setColor(0xff000000);
		mInfoPaint.setColor(0xff888888);
		mLinePaint.setColor(0xffdedde0);
		mButtonPaint.setColor(0xffffffff);
	}

	/**
	 * Only this constructor registers the click listener and sets the red paint's colour, so rows
	 * built with the single-argument constructor get no tap handling.
	 */
	public MyReserveItemView(Context context, int hash) {
		this(context);
		mHash = hash;
		mRedPaint.setColor(0xfff94b19);
		this.setOnClickListener(this);
	}

	@Override
	public void update(String id, Object object) {
		if (id.equalsIgnoreCase("content")) {
			mNode = (ReserveNode) object;
		} else if (id.equalsIgnoreCase("showManage")) {
			mInManageMode = true;
			this.invalidate();
		} else if (id.equalsIgnoreCase("hideManage")) {
			mInManageMode = false;
			this.invalidate();
		}
	}

	/**
	 * Draws nothing until a node has been set; the button and the arrow are exclusive, chosen by
	 * manage mode.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (mNode != null) {
			canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
			canvas.save();
			drawName(canvas);
			drawSubInfo(canvas);
			drawLine(canvas);
			if (mInManageMode) {
				drawButton(canvas);
			} else {
				drawIcon(canvas);
			}
			canvas.restore();
		}
	}

	private void drawName(Canvas canvas) {
		String name = getReserveInfo();
		mNamePaint.getTextBounds(name, 0, name.length(), mTextBound);
		canvas.drawText(name, nameLayout.leftMargin, nameLayout.topMargin
				+ (nameLayout.height - mTextBound.top - mTextBound.bottom) / 2,
				mNamePaint);
	}

	/**
	 * Returns the empty string when there is no node or no wrapped node, so drawName always has
	 * text to measure.
	 */
	private String getReserveInfo() {
		String info = "";
		if (mNode == null || mNode.reserveNode == null)
			return info;
		Node node = mNode.reserveNode;
		// Only program nodes supply a title; any other node type leaves the name blank.
		if (node.nodeName.equalsIgnoreCase("program")) {
			ProgramNode pNode = (ProgramNode) node;
			info = pNode.title;
		}
		return info;
	}

	/**
	 * The channel line is centred in its 30-unit box, directly under the name box.
	 */
	private void drawSubInfo(Canvas canvas) {
		String info = mNode.channelName;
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
	 * The pressed or normal bitmap is chosen from mButtonPressed, and the label is centred in the
	 * button rect by the same offset maths used for the text lines.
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
		String text = "取消";
		mButtonPaint.getTextBounds(text, 0, text.length(), mTextBound);
		canvas.drawText(
				text,
				mButtonRect.centerX()
						- (mTextBound.left + mTextBound.right) / 2,
				mButtonRect.centerY()
						- (mTextBound.top + mTextBound.bottom) / 2,
				mButtonPaint);
	}

	/**
	 * The arrow bitmap is loaded under the parent hash and stretched into the scaled icon rect.
	 */
	private void drawIcon(Canvas canvas) {
		Bitmap bitmap = BitmapResourceCache.getInstance()
				.getResourceCacheByParent(getResources(), mHash,
						R.drawable.star_arrow);
		canvas.drawBitmap(bitmap, null, mIconRect, mPaint);
	}

	/**
	 * With a 2-unit stroke in a 112-unit row, the line is drawn at y = 111 so it ends flush with
	 * the bottom.
	 */
	private void drawLine(Canvas canvas) {
		canvas.drawLine(lineLayout.leftMargin, itemLayout.height
				- lineLayout.height / 2f, itemLayout.width, itemLayout.height
				- lineLayout.height / 2f, mLinePaint);
	}

	/**
	 * Each child layout scales against the item layout, which has to be scaled from the standard
	 * layout first.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		this.standardLayout.scaleToBounds(w, h);
		this.itemLayout.scaleToBounds(standardLayout);
		this.nameLayout.scaleToBounds(itemLayout);
		this.iconLayout.scaleToBounds(itemLayout);
		this.infoLayout.scaleToBounds(itemLayout);
		this.lineLayout.scaleToBounds(itemLayout);
		this.buttonLayout.scaleToBounds(itemLayout);

		mLinePaint.setStrokeWidth(lineLayout.height);
		mNamePaint.setTextSize(nameLayout.height * .8f);
		mInfoPaint.setTextSize(infoLayout.height * .6f);
		mButtonPaint.setTextSize(buttonLayout.height * .35f);

		generateRect();

		this.setMeasuredDimension(itemLayout.width, itemLayout.height);
	}

	/**
	 * Copies the scaled rects that drawing and hit testing use; both stay empty until the first
	 * measure.
	 */
	private void generateRect() {
		mIconRect = iconLayout.getRect();
		mButtonRect = buttonLayout.getRect();
	}

	/**
	 * A press counts only if it starts on the button. Dragging off clears the pressed image and
	 * ends tracking for the rest of the gesture.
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
			// Clears only the visual pressed state. The last touch point is kept, and
			// onQtItemClick tests that point.
			case MotionEvent.ACTION_UP:
				if (mInTouchMode && mButtonPressed) {
					this.mButtonPressed = false;
					this.invalidate();
				}
				break;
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
		// Every event still goes to the base class, so taps keep reaching onQtItemClick.
		return super.dispatchTouchEvent(ev);
	}

	private boolean isButtonPressed() {
		return mButtonRect.contains((int) mLastMotionX, (int) mLastMotionY);
	}

	/**
	 * Acts only in manage mode, and only when the last recorded touch point lies inside the button
	 * rect.
	 */
	@Override
	protected void onQtItemClick(View v) {
		if (mInManageMode) {
			if (isButtonPressed()) {
				this.dispatchActionEvent("delete", mNode);
			}
		}
	}

}
