/*
 * Renders one search result row for a StarNode: a round avatar, the nick, and a bottom divider,
 * each placed by layouts in 480x800 design units that onMeasure rescales. update("content") stores
 * the node, and onDraw paints nothing until a node is set. The avatar comes from ImageLoader's
 * cache. On a miss the default picture is drawn and a load starts with this view as the callback.
 * loadImageFinish invalidates only when the finished URL still matches the current node's avatar,
 * so a row rebound to another node ignores loads it started earlier. A click dispatches
 * itemSelected and opens the star's home page.
 */
package fm.qtstar.qtradio.view.starsearchviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.utils.ImageLoader;
import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.QtListItemView;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.manager.SkinManager;

public class StarSearchItemView extends QtListItemView implements
		ImageLoaderHandler {

	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	private final ViewLayout itemLayout = standardLayout.createChildLT(480,
			115, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout avatarLayout = itemLayout.createChildLT(84, 84,
			20, 15, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout nameLayout = itemLayout.createChildLT(200, 32,
			160, 20, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout lineLayout = itemLayout.createChildLT(480, 2, 124,
			0, ViewLayout.SCALE_FLAG_SLTCW);

	private Paint mPaint;
	private Paint mNamePaint;
	private Paint mLinePaint;

	private Rect mAvatarRect;

	private StarNode mNode;

	private Rect mTextBound;

	private int mHash;

	public StarSearchItemView(Context context) {
		super(context);
		// Placeholder until the two-argument constructor replaces it. Only that constructor also
		// sets the divider colour and the click listener.
		mHash = -25;
		mPaint = new Paint();
		mNamePaint = new Paint();
		mLinePaint = new Paint();
		mAvatarRect = new Rect();
		mTextBound = new Rect();
	}

	public StarSearchItemView(Context context, int hash) {
		this(context);
		mHash = hash;
		mLinePaint.setColor(0xffdedde0);
		this.setOnClickListener(this);
	}

	@Override
	public void update(String id, Object arg) {
		if (id.equalsIgnoreCase("content")) {
			mNode = (StarNode) arg;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mNode != null) {
			canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
			canvas.save();
			drawAvatar(canvas);
			drawName(canvas);
			drawLine(canvas);
			canvas.restore();
		}
	}

	private void drawAvatar(Canvas canvas) {
		// A null or empty avatar URL skips loading and shows the default picture.
		if (mNode.avatar != null && !mNode.avatar.equalsIgnoreCase("")) {
			Bitmap bitmap = ImageLoader.getInstance().getImage(mNode.avatar,
					avatarLayout.width, avatarLayout.height);
			if (bitmap == null) {
				drawDefaultAvatar(canvas);
				ImageLoader.getInstance().loadImage(mNode.avatar, null, this,
						avatarLayout.width, avatarLayout.height, this);
			} else {
				canvas.drawBitmap(SkinManager.getRoundBitmap(bitmap), null,
						mAvatarRect, mPaint);
			}
		} else {
			drawDefaultAvatar(canvas);
		}
	}

	private void drawDefaultAvatar(Canvas canvas) {
		Bitmap bitmap = SkinManager.getRoundBitmap(BitmapResourceCache
				.getInstance().getResourceCacheByParent(getResources(), mHash,
						R.drawable.starmusic_default));
		canvas.drawBitmap(bitmap, null, mAvatarRect, mPaint);
	}

	private void drawName(Canvas canvas) {
		String name = mNode.nick;
		mNamePaint.getTextBounds(name, 0, name.length(), mTextBound);
		// The baseline is chosen so the text bounds are centred vertically in the row. With a row
		// height of 115 and bounds top -20, bottom 5, y = (115 + 20 - 5) / 2 = 65 (integer
		// division), so the text spans 45 to 70.
		canvas.drawText(name, nameLayout.leftMargin,
				itemLayout.topMargin + (itemLayout.height - mTextBound.top - mTextBound.bottom)/2, mNamePaint);
	}

	private void drawLine(Canvas canvas) {
		// The line is drawn at the height minus half its stroke, so the whole stroke sits inside
		// the row's bottom edge. It starts past the avatar, at the line layout's scaled left
		// margin.
		canvas.drawLine(lineLayout.leftMargin, itemLayout.height
				- lineLayout.height / 2f, itemLayout.width, itemLayout.height
				- lineLayout.height / 2f, mLinePaint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(measuredWidth, measuredHeight);
		itemLayout.scaleToBounds(standardLayout);
		avatarLayout.scaleToBounds(itemLayout);
		nameLayout.scaleToBounds(itemLayout);
		lineLayout.scaleToBounds(itemLayout);
		// The name text size is 80% of the scaled name box height.
		mNamePaint.setTextSize(nameLayout.height * 0.8f);
		mLinePaint.setStrokeWidth(lineLayout.height);
		// The avatar rect must be rebuilt after the layouts are rescaled, or onDraw would draw the
		// avatar at the previous size.
		generateRect();
		setMeasuredDimension(itemLayout.width, itemLayout.height);
	}

	private void generateRect() {
		mAvatarRect = avatarLayout.getRect();
	}

	@Override
	public void updateImageViewFinish(boolean success, ImageView view,
			String url, Bitmap bitmap) {

	}

	@Override
	public void loadImageFinish(boolean success, String url, Bitmap bitmap,
			int width, int height) {
		if (success && mNode != null) {
			if (mNode.avatar != null && mNode.avatar.equalsIgnoreCase(url)) {
				invalidate();
			}
		}

	}

	@Override
	protected void onQtItemClick(View v) {
		if (mNode != null) {
			dispatchActionEvent("itemSelected", mNode);
			ControllerManager.getInstance().openStarHomePageController(mNode);
		}
	}

}
