/*
 * Shows a popup of operations for one node: add to, share or song request, local cache, and
 * singer. update("setBubbleData") stores the node and fills the four actions in that fixed order,
 * so a row index maps directly to an action. onMeasure scales the layouts and builds the
 * background and button rectangles that onDraw uses. The same row arithmetic is repeated in
 * onTouchEvent to track the pressed row. On release, dispatchSelectEvent turns that row into an
 * app event, a download or a controller call. A press that starts outside the rows sends
 * "cancelPop".
 */
package fm.qtstar.qtradio.view.popviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.manager.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class StarProgramOperateView extends ViewImpl {

	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);

	/**
	 * Rows are 80 tall and start 150 down the view; the 15-pixel left margin is also used as the
	 * right inset of the background.
	 */
	private final ViewLayout itemLayout = standardLayout.createChildLT(450,
			80, 15, 150, ViewLayout.SCALE_FLAG_SLTCW);
	/**
	 * The button bitmap fills the bottom 70 of each 80-pixel row, inset 7 from the row's left
	 * edge.
	 */
	private final ViewLayout titleLayout = itemLayout.createChildLT(436, 70,
			7, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout nameLayout = itemLayout.createChildLT(300, 40, 80,
			0, ViewLayout.SCALE_FLAG_SLTCW);
	/**
	 * Only the size of this layout is used, as the corner radii of the background.
	 */
	private final ViewLayout roundLayout = itemLayout.createChildLT(4, 4, 0,
			0, ViewLayout.SCALE_FLAG_SLTCW);

	private Paint textPaint;
	private Paint bgPaint;
	private Paint mPaint;

	/**
	 * Despite its name, this holds the latest touch y, since ACTION_MOVE overwrites it as well.
	 */
	private float ondownPositionY = 0;

	private List<PopAction> functions;
	/**
	 * -1 means no row is highlighted; ACTION_DOWN can set a value one past the last row, which is
	 * never drawn or dispatched.
	 */
	private int selectedIndex;

	private boolean mInTouchMode;
	private RectF mBgRect;
	private Rect textBound;
	private Rect mButtonRect;
	private float touchX;
	private Node mNode;
	private DrawFilter filter;

	public StarProgramOperateView(Context context) {
		super(context);

		textPaint = new Paint();
		textPaint.setColor(Color.GRAY);

		bgPaint = new Paint();
		bgPaint.setColor(0xffececec);
		mPaint = new Paint();
		functions = new ArrayList<PopAction>();
		selectedIndex = -1;
		mInTouchMode = false;
		mBgRect = new RectF();
		textBound = new Rect();
		mButtonRect = new Rect();
		touchX = 0;
		filter = SkinManager.getInstance().getDrawFilter();
	}

	@Override
	public void close(boolean animation) {
		// The button bitmaps are loaded through BitmapResourceCache with this view as the owner,
		// so this view's entries are cleared before the base close runs.
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		int h = View.MeasureSpec.getSize(heightMeasureSpec);

		standardLayout.scaleToBounds(w, h);
		itemLayout.scaleToBounds(standardLayout);
		titleLayout.scaleToBounds(itemLayout);
		nameLayout.scaleToBounds(itemLayout);
		roundLayout.scaleToBounds(itemLayout);

		textPaint.setTextSize(nameLayout.height * 0.5f);

		generateRect();
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	private void generateRect() {
		// With the declared sizes and four actions, the background spans x 15 to 465 and y 150 to
		// 480 (150 + 320 + 80 - 70). Because this runs in onMeasure, it uses whatever action count
		// exists at that time.
		mBgRect = new RectF(itemLayout.leftMargin, itemLayout.topMargin,
				standardLayout.width - itemLayout.leftMargin,
				itemLayout.topMargin + itemLayout.height * functions.size()
						+ itemLayout.height - titleLayout.height);
		// This gives the button of a row whose top is y = 0: x 22 to 458 and y 10 to 80.
		// drawButton moves it down by each row's top.
		mButtonRect = new Rect(itemLayout.leftMargin + titleLayout.leftMargin,
				itemLayout.height - titleLayout.height, itemLayout.leftMargin
						+ titleLayout.leftMargin + titleLayout.width,
				itemLayout.height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (functions == null || functions.size() == 0)
			return;

		canvas.save();
		canvas.setDrawFilter(filter);

		drawBg(canvas);
		for (int i = 0; i < functions.size(); i++) {
			PopAction function = functions.get(i);
			// The last two arguments are the row's top and bottom; for row 0 they are 150 and 230.
			drawButton(canvas, function, itemLayout.topMargin + i
					* itemLayout.height, itemLayout.topMargin + (i + 1)
					* itemLayout.height, selectedIndex == i);
		}
		canvas.restore();
	}

	private void drawBg(Canvas canvas) {
		canvas.drawRoundRect(mBgRect, roundLayout.width, roundLayout.height,
				bgPaint);
	}

	private void drawButton(Canvas canvas, PopAction action, int offsetY,
			int top, boolean activeState) {
		Bitmap button = BitmapResourceCache
				.getInstance()
				.getResourceCache(
						getResources(),
						this,
						activeState ? R.drawable.starbutton_choosebill_s
								: R.drawable.starbutton_choosebill);
		// mButtonRect is shared across rows, so it is shifted only for this draw and then moved
		// back to its row-0 position.
		mButtonRect.offset(0, offsetY);
		canvas.drawBitmap(button, null, mButtonRect, mPaint);
		mButtonRect.offset(0, -offsetY);

		String name = action.getName(isSpecial());
		textPaint.getTextBounds(name, 0, name.length(), textBound);
		// The text is centred on the whole view width rather than on the button. Both this and dy
		// are computed in int arithmetic, so halves are truncated.
		float dx = (standardLayout.width - textBound.left - textBound.right) / 2;
		// Averaging the button top (offsetY + itemLayout.height - titleLayout.height) with the row
		// bottom gives the button's vertical centre. For row 0 that is (10 + 150 + 230) / 2 = 195,
		// and the text-bounds term then centres the glyphs on it.
		float dy = (itemLayout.height - titleLayout.height + offsetY + top
				- textBound.top - textBound.bottom) / 2;
		canvas.drawText(name, dx, dy, textPaint);
	}

	// a program with content type 2 offers song requests instead of sharing
	private boolean isSpecial() {
		// A non-null node named "program" is cast to ProgramNode; any other node, or none, counts
		// as not special.
		return mNode == null ? false : mNode.nodeName
				.equalsIgnoreCase("program")
				&& ((ProgramNode) mNode).contentType == 2;
	}

	private enum PopAction {
		ADDTO, SHARE, CACHE, SINGER;

		public String getName(boolean isSpecial) {
			// ADDTO has no case of its own and keeps this default label.
			String name = "添加到";
			switch (this) {
			case SHARE:
				if (isSpecial) {
					name = "点歌";
				} else {
					name = "分享";
				}
				break;
			case CACHE:
				name = "本地缓存";
				break;
			case SINGER:
				name = "歌手";
				break;
			}
			return name;
		}
	}

	@Override
	public void update(String id, Object info) {
		// Any other id is ignored. Each call replaces the node and rebuilds the same four actions,
		// so repeated calls do not add duplicate rows.
		if (id.equalsIgnoreCase("setBubbleData")) {
			mNode = (Node) info;
			functions.clear();
			functions.add(PopAction.ADDTO);
			functions.add(PopAction.SHARE);
			functions.add(PopAction.CACHE);
			functions.add(PopAction.SINGER);
			invalidate();
		}
	}

	private void dispatchSelectEvent() {
		if (functions == null) {
			return;
		}
		// This guard drops the one-past-the-end index that a press on the bottom margin can
		// produce. Only CACHE and a successful SINGER close the popup here.
		if (functions.size() > selectedIndex && selectedIndex >= 0) {
			switch (functions.get(selectedIndex)) {
			case ADDTO:
				List<Node> node = new ArrayList<Node>();
				node.add(mNode);
				EventDispacthManager.getInstance().dispatchAction(
						"showAddTo", node);
				break;
			case SHARE:
				EventDispacthManager.getInstance().dispatchAction(
						"shareChoose", mNode);
				break;
			case CACHE:
				InfoManager.getInstance().root().mDownLoadInfoNode
				.startDownLoad(mNode);
				dispatchActionEvent("cancelPop", null);
				break;
			case SINGER:
				if (mNode != null
						&& mNode.nodeName.equalsIgnoreCase("program")) {
					// The singer page opens only when the program's parent is a node named "star";
					// otherwise nothing happens and the popup stays open.
					Node parent = mNode.parent;
					if (parent != null
							&& parent.nodeName.equalsIgnoreCase("star")) {
						ControllerManager.getInstance()
								.openStarHomePageController(
										(StarNode) parent);
						dispatchActionEvent("cancelPop", null);
					}
				}
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			touchX = ev.getX();
			ondownPositionY = ev.getY();
			// The bounds are the centred column (15 to 465 at the declared sizes) and the same
			// vertical span as the background, computed from the current action count.
			if (touchX < (standardLayout.width - itemLayout.width) / 2
					|| touchX > (standardLayout.width + itemLayout.width) / 2
					|| ondownPositionY < itemLayout.topMargin
					|| ondownPositionY > (itemLayout.topMargin
							+ itemLayout.height * functions.size()
							+ itemLayout.height - titleLayout.height)) {
				mInTouchMode = false;
				dispatchActionEvent("cancelPop", null);
				return true;
			}
			mInTouchMode = true;
			// The row comes from truncating the offset: y = 395 gives (395 - 150) / 80 = 3, the
			// SINGER row.
			selectedIndex = (int) ((ondownPositionY - itemLayout.topMargin) / itemLayout.height);
			if (selectedIndex > -1) {
				invalidate();
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (mInTouchMode) {
				touchX = ev.getX();
				ondownPositionY = ev.getY();
				if (touchX < (standardLayout.width - itemLayout.width) / 2
						|| touchX > (standardLayout.width + itemLayout.width) / 2
						|| ondownPositionY < itemLayout.topMargin
						|| ondownPositionY > (itemLayout.topMargin
								+ itemLayout.height * functions.size()
								+ itemLayout.height - titleLayout.height)) {
					// Leaving the rows ends tracking, so the following ACTION_UP dispatches
					// nothing.
					mInTouchMode = false;
					if (selectedIndex > -1) {
						selectedIndex = -1;
						invalidate();
					}
					return true;
				}
				int tempIndex = (int) ((ondownPositionY - itemLayout.topMargin) / itemLayout.height);
				// Moving to another row cancels the press rather than moving the highlight.
				if (selectedIndex > -1 && tempIndex != selectedIndex) {
					mInTouchMode = false;
					selectedIndex = -1;
					invalidate();
					return true;
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (mInTouchMode) {
				// This dispatches whatever row is held in selectedIndex, then clears the
				// highlight.
				dispatchSelectEvent();
				selectedIndex = -1;
				invalidate();
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		// Cancel and outside events only clear the highlight; they dispatch no action.
		case MotionEvent.ACTION_OUTSIDE: {
			if (selectedIndex > -1) {
				selectedIndex = -1;
				invalidate();
			}
			break;
		}
		}
		return true;
	}

}
