/*
 * A list row that draws one ringtone program straight onto the canvas: its title, its description,
 * a check mark, a play button with a preview icon and a label, and a bottom divider. The content
 * and the check state arrive through update. onMeasure scales a 480x800 reference layout to the
 * given size, sets the text sizes and builds the hit rectangles that both onDraw and onQtItemClick
 * rely on. dispatchTouchEvent records where the finger went down, so the click handler can tell a
 * tap on the check box, which sends a "checkthis" event with the node, from a tap on the button,
 * which plays the node through PlayerAgent.
 */
package fm.qtstar.qtradio.view.staralarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.QtListItemView;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.manager.SkinManager;

public class StarRingtoneItemView extends QtListItemView implements ImageLoaderHandler {
	/**
	 * Reference frame of 480x800 units. Every child layout below is given in these units and is
	 * rescaled by the scaleToBounds calls in onMeasure.
	 */
	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	private final ViewLayout itemLayout = standardLayout.createChildLT(480,
			112, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout avatarLayout = itemLayout.createChildLT(90, 45,
			20, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout rankLayout = itemLayout.createChildLT(32, 32, 124,
			20, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout signInLayout = itemLayout.createChildLT(90, 40,
			352, 25, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout nameLayout = itemLayout.createChildLT(200, 32, 20,
			20, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout infoLayout = itemLayout.createChildLT(400, 30, 20,
			0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout checkLayout = itemLayout.createChildLT(45, 45,
			420, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout lineLayout = itemLayout.createChildLT(480, 2, 20,
			0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout buttonLayout = itemLayout.createChildLT(91, 42,
			300, 0, ViewLayout.SCALE_FLAG_SLTCW);
	/**
	 * A child of buttonLayout, so its margins are relative to the button, and generateRect adds
	 * the two left margins together.
	 */
	private final ViewLayout previewLayout = buttonLayout.createChildLT(32, 32,
			10, 0, ViewLayout.SCALE_FLAG_SLTCW);

	private ProgramNode mNode;

	/**
	 * Key passed with every BitmapResourceCache lookup. The second constructor replaces it, and
	 * StarRingtoneView passes its own hashCode here.
	 */
	private int mHash = -25;

	private Paint mPaint = new Paint();
	private Paint mNamePaint = new Paint();
	private Paint mInfoPaint = new Paint();
	private Paint mPrePaint = new Paint();
	private Paint mLinePaint = new Paint();

	private Rect mAvatarRect = new Rect();
	private Rect mButtonRect = new Rect();
	private Rect mCheckRect = new Rect();
	private Rect mPreviewRect = new Rect();

	private Rect mTextBound = new Rect();

	/**
	 * Position of the last ACTION_DOWN, which onQtItemClick uses to hit-test the check and button
	 * rectangles.
	 */
	private float mLastMotionX = 0;
	private float mLastMotionY = 0;
	
	private boolean mChecked = false;

	public StarRingtoneItemView(Context context) {
		super(context);
		mNamePaint.setColor(Color.BLACK);
		mInfoPaint.setColor(Color.GRAY);
		mLinePaint.setColor(0xffdedde0);
		mPrePaint.setColor(Color.WHITE);
		setOnClickListener(this);
	}

	public StarRingtoneItemView(Context context, int hash) {
		this(context);
		mHash = hash;
		setOnClickListener(this);
	}

	/**
	 * "content" replaces the node but does not redraw. "checkstate" redraws only when the value
	 * actually changes, and its param must be a non-null Boolean or the unboxing throws. Any other
	 * type is ignored.
	 */
	public void update(String type, Object param) {
		if (type.equalsIgnoreCase("content")) {
			mNode = (ProgramNode) param;
		} else if (type.equalsIgnoreCase("checkstate")){
			boolean temp = (Boolean) param;
			if (temp != mChecked){
				mChecked = temp;
				invalidate();
			}
		}
	}

	/**
	 * Nothing is drawn until a node is set. The preview is drawn after the button, so the icon and
	 * label sit on top of the button bitmap.
	 */
	protected void onDraw(Canvas canvas) {
		if (mNode != null) {
			canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
			canvas.save();
			drawName(canvas);
			drawSubInfo(canvas);
			drawCheck(canvas);
			drawButton(canvas);
			drawPreview(canvas);
			drawLine(canvas);
			canvas.restore();
		}
	}

	/**
	 * Only records the down point and still hands every event to super, so normal click handling
	 * continues.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = event.getX();
			mLastMotionY = event.getY();
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	private void drawDefaultAvatar(Canvas canvas) {
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), mHash, R.drawable.starmusic_default);
		canvas.drawBitmap(bitmap, null, mAvatarRect, mPaint);
	}

	/**
	 * Centres the text box vertically in the name band: getTextBounds gives top as negative and
	 * bottom as offset from the baseline. For example, with height 32, top -20 and bottom 4, the
	 * baseline is topMargin + (32+20-4)/2 = topMargin + 24, using integer division.
	 */
	private void drawName(Canvas canvas) {
		String name = mNode.title;
		if (name != null) {
			mNamePaint.getTextBounds(name, 0, name.length(), mTextBound);
			canvas.drawText(
					name,
					nameLayout.leftMargin,
					nameLayout.topMargin
							+ (nameLayout.height - mTextBound.top - mTextBound.bottom)
							/ 2, mNamePaint);
		}
	}

	/**
	 * Uses the same centring formula, but in the band that starts right below the name band, sized
	 * by infoLayout.
	 */
	private void drawSubInfo(Canvas canvas) {
		String text = mNode.desc;
		if (text != null) {
			mInfoPaint.getTextBounds(text, 0, text.length(), mTextBound);
			canvas.drawText(
					text,
					infoLayout.leftMargin,
					nameLayout.topMargin
							+ nameLayout.height
							+ (infoLayout.height - mTextBound.top - mTextBound.bottom)
							/ 2, mInfoPaint);
		}
	}
	
	/**
	 * The bitmap is chosen by mChecked, which only update("checkstate") changes.
	 */
	private void drawCheck(Canvas canvas){
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), mHash, mChecked ? R.drawable.starringtone_checked : R.drawable.starringtone_unchecked);
		canvas.drawBitmap(bitmap, null, mCheckRect, mPaint);
	}

	private void drawButton(Canvas canvas) {
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), mHash,
				R.drawable.starringtone_button);
		canvas.drawBitmap(bitmap, null, mButtonRect, mPaint);
	}

	/**
	 * The label starts at the right edge of the preview icon and is centred on the full item
	 * height, not only inside the button.
	 */
	private void drawPreview(Canvas canvas) {
		Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), mHash,
				R.drawable.starringtone_preview);
		canvas.drawBitmap(bitmap, null, mPreviewRect, mPaint);
		String text = "试听";
		mPrePaint.getTextBounds(text, 0, text.length(), mTextBound);
		canvas.drawText(text, mPreviewRect.right,
				(itemLayout.height - mTextBound.top - mTextBound.bottom) / 2,
				mPrePaint);
	}

	/**
	 * The line sits half a stroke above the bottom, so the whole stroke stays inside the view. For
	 * example, with item height 112 and line height 2, y is 111 and the stroke covers 110 to 112.
	 */
	private void drawLine(Canvas canvas) {
		canvas.drawLine(lineLayout.leftMargin, itemLayout.height
				- lineLayout.height / 2.0f, itemLayout.width, itemLayout.height
				- lineLayout.height / 2.0f, mLinePaint);
	}

	/**
	 * Each layout is scaled against its parent, so the order matters: standard, then item, then
	 * button before preview. The measured size comes from itemLayout and ignores the height left
	 * over from h.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(w, h);
		itemLayout.scaleToBounds(standardLayout);
		avatarLayout.scaleToBounds(itemLayout);
		rankLayout.scaleToBounds(itemLayout);
		signInLayout.scaleToBounds(itemLayout);
		nameLayout.scaleToBounds(itemLayout);
		checkLayout.scaleToBounds(itemLayout);
		infoLayout.scaleToBounds(itemLayout);
		lineLayout.scaleToBounds(itemLayout);
		buttonLayout.scaleToBounds(itemLayout);
		previewLayout.scaleToBounds(buttonLayout);

		mLinePaint.setStrokeWidth(lineLayout.height);
		// Text sizes are fixed fractions of the scaled band sizes, so they follow the screen
		// scale.
		mNamePaint.setTextSize(nameLayout.height * 0.8f);
		mInfoPaint.setTextSize(infoLayout.height * 0.6f);
		mPrePaint.setTextSize(buttonLayout.width * 0.2f);

		generateRect();

		setMeasuredDimension(itemLayout.width, itemLayout.height);
	}

	/**
	 * Every rectangle is centred vertically as (itemHeight - h) / 2. For the preview in reference
	 * units: left 300+10=310, right 342, top (112-32)/2=40, bottom (112+32)/2=72.
	 */
	private void generateRect() {
		mAvatarRect = avatarLayout.getRect(0,
				(itemLayout.height - avatarLayout.height) / 2);
		mButtonRect = buttonLayout.getRect(0,
				(itemLayout.height - buttonLayout.height) / 2);
		mCheckRect = checkLayout.getRect(0, (itemLayout.height - checkLayout.height) / 2);
		mPreviewRect = new Rect(buttonLayout.leftMargin
				+ previewLayout.leftMargin,
				(itemLayout.height - previewLayout.height) / 2,
				buttonLayout.leftMargin + previewLayout.leftMargin
						+ previewLayout.width,
				(itemLayout.height + previewLayout.height) / 2);
	}

	@Override
	public void updateImageViewFinish(boolean success, ImageView imageView,
			String url, Bitmap image) {
	}

	/**
	 * Redraws only on a successful load whose URL matches the node's backgroundPic, ignoring case.
	 */
	@Override
	public void loadImageFinish(boolean success, String url, Bitmap bitmap,
			int width, int height) {
		if (success && mNode != null && mNode.backgroundPic != null
				&& mNode.backgroundPic.equalsIgnoreCase(url)) {
			invalidate();
		}
	}

	/**
	 * The check rectangle is tested first, so it wins wherever the two areas overlap. Both tests
	 * use the last down point, not the position where the finger was lifted.
	 */
	@Override
	protected void onQtItemClick(View v) {
		if (mCheckRect.contains((int)mLastMotionX, (int)mLastMotionY)){
			if (mNode != null){
				dispatchActionEvent("checkthis", mNode);
			}
		} else if (mButtonRect.contains((int) mLastMotionX,
				(int) mLastMotionY)) {
			if (mNode != null) {
				PlayerAgent.getInstance().play(mNode);
			}
		}
	}
}
