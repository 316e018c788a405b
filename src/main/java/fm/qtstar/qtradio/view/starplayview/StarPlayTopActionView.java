/*
 * Shows three tappable actions over a stretched background bitmap, with each action taking an
 * equal-width slice of the view. Each slice draws its action's icon with its label centred beneath
 * it. update("setData") takes a Boolean that switches the ADD label. A touch down selects the
 * slice under the finger and highlights its label. Sliding into another slice, or below the view,
 * cancels the press. Lifting the finger dispatches the action's type string through
 * dispatchActionEvent. onMeasure must run first, because it scales the layouts, sizes the label
 * text and builds the icon and background rects that drawing uses.
 */
package fm.qtstar.qtradio.view.starplayview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class StarPlayTopActionView extends ViewImpl {

    /**
     * Each constant supplies a label, an icon resource and the event name dispatched when it is
     * tapped.
     */
    private static enum TopAction {
        ADD, CACHE, SINGER;

        /**
         * Only the ADD label depends on faved. CACHE and SINGER always return fixed labels.
         */
        public String getName(boolean faved) {
            String name = "添加到";
            switch (this) {
                case ADD:
                    if (faved) {
                        name = "添加到";
                    } else {
                        name = "未收藏";
                    }
                    break;
                case CACHE:
                    name = "缓存歌曲";
                    break;
                case SINGER:
                    name = "歌手";
                    break;
            }
            return name;
        }

        public int getNormalRes(boolean faved) {
            int res = R.drawable.starplay_cache;
            switch (this) {
                case ADD:
                    res = R.drawable.starplay_addto;
                    break;
                case CACHE:
                    res = R.drawable.starplay_cache;
                    break;
                case SINGER:
                    res = R.drawable.starplay_singer;
                    break;
            }
            return res;
        }

        /**
         * The returned string becomes the event name that onTouchEvent dispatches on ACTION_UP.
         */
        public String getType() {
            String name = "";
            switch (this) {
                case ADD:
                    name = "quickaddto";
                    break;
                case CACHE:
                    name = "quickcacheall";
                    break;
                case SINGER:
                    name = "star";
                    break;
            }
            return name;
        }
    }

    private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 87, 480, 87, 0, 0, ViewLayout.FILL);
    /**
     * The icon is 30x30 units, 10 units from the top. generateRect sets its horizontal position.
     */
    private final ViewLayout iconLayout = standardLayout.createChildLT(30, 30, 0, 10, ViewLayout.SCALE_FLAG_SLTCW);
    /**
     * Only this layout's height and topMargin are used: the height for text size, the margin for
     * the label baseline.
     */
    private final ViewLayout titleLayout = standardLayout.createChildLT(100, 25, 0, 45, ViewLayout.SCALE_FLAG_SLTCW);

    private List<TopAction> mActions = new ArrayList<TopAction>();
    private final DrawFilter filter = SkinManager.getInstance().getDrawFilter();
    private Rect mIconRect = new Rect();
    private Rect mTextBound = new Rect();
    private final Paint mPaint = new Paint();
    private final TextPaint mNamePaint = new TextPaint();
    private final TextPaint mNameHighlightPaint = new TextPaint();
    private final Paint mNormalBgPaint = new Paint();
    private final Paint mHighlightBgPaint = new Paint();
    /**
     * -1 means no slice is pressed. Otherwise the value is an index into mActions.
     */
    private int mSelectedIndex = -1;

    private float mLastMotionX = 0;
    private float mLastMotionY = 0;
    private boolean mInTouchMode = false;
    /**
     * Starts true, so ADD shows its faved label until setData arrives.
     */
    private boolean mFaved = true;
    private Rect mBgRect = new Rect();

    public StarPlayTopActionView(Context context) {
        super(context);

        mNamePaint.setColor(0xffdbdbdb);
        mNameHighlightPaint.setColor(0xffffffff);
        mNormalBgPaint.setColor(0xff282a2b);
        mHighlightBgPaint.setColor(0xff1e2021);

        init();
    }

    private void init() {
        mActions.add(TopAction.ADD);
        mActions.add(TopAction.CACHE);
        mActions.add(TopAction.SINGER);
    }

    @Override
    public void update(String command, Object parameter) {
        if (command.equalsIgnoreCase("setData")) {
            // Unboxing requires a non-null Boolean parameter, or this line throws.
            mFaved = (Boolean) parameter;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mActions == null || mActions.size() == 0)
            return;

        canvas.setDrawFilter(filter);

        canvas.save();

        drawBg(canvas);
        drawItems(canvas);

        canvas.restore();
    }

    private void drawBg(Canvas canvas) {
        Bitmap bg = BitmapResourceCache.getInstance().getResourceCache(getResources(), this, R.drawable.starplay_actionbg);
        // The bitmap is stretched over the full view bounds computed in onMeasure.
        canvas.drawBitmap(bg, null, mBgRect, mPaint);
    }

    private void drawItems(Canvas canvas) {
        int itemCnt = mActions.size();
        for (int i = 0; i < itemCnt; i++) {
            // Slices use integer division. A width of 480 with 3 actions gives 0-160, 160-320 and
            // 320-480. A width of 481 still gives 160-wide slices, leaving the last pixel
            // uncovered.
            final int left = standardLayout.width / itemCnt * i;
            final int right = standardLayout.width / itemCnt * (i + 1);
            drawItem(canvas, mActions.get(i), left, right, mSelectedIndex == i);
        }
    }

    private void drawItem(Canvas canvas, TopAction action, int left, int right, boolean selected) {
        // mIconRect is centred on x = 0; move it to the item's centre for drawing, then back
        Bitmap icon = BitmapResourceCache.getInstance().getResourceCache(getResources(), this, action.getNormalRes(mFaved));
        // For the slice 160-320 the centre is 240, so an icon spanning -15..15 is drawn at
        // 225..255. The reverse offset leaves the rect ready for the next item.
        mIconRect.offset((left + right) / 2, 0);
        canvas.drawBitmap(icon, null, mIconRect, mPaint);
        mIconRect.offset(-(left + right) / 2, 0);

        String name = action.getName(mFaved);
        mNamePaint.getTextBounds(name, 0, name.length(), mTextBound);
        // The baseline is topMargin - top - bottom. With topMargin 45, top -18 and bottom 2, the
        // text is drawn at y=61. Only the label, not the icon, switches to the highlight paint
        // when selected.
        canvas.drawText(name, (left + right - mTextBound.width()) / 2, titleLayout.topMargin - mTextBound.top - mTextBound.bottom, selected ? mNameHighlightPaint : mNamePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInTouchMode = true;
                mLastMotionX = ev.getX();
                // Selection depends only on x. The y coordinate is checked later, during
                // ACTION_MOVE.
                mSelectedIndex = getSelectedIndex();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInTouchMode) {
                    mLastMotionX = ev.getX();
                    mLastMotionY = ev.getY();
                    int currentIndex = getSelectedIndex();
                    // The press is cancelled when the finger leaves the first slice or drops below
                    // the bottom edge. Clearing mInTouchMode stops later moves and the up event
                    // from re-selecting or dispatching.
                    if ((mSelectedIndex > -1 && mSelectedIndex != currentIndex) || mLastMotionY > standardLayout.height) {
                        mSelectedIndex = -1;
                        mInTouchMode = false;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mInTouchMode && mSelectedIndex > -1) {
                    // Guards against touches at or beyond the right edge, which getSelectedIndex
                    // maps to an index equal to the action count.
                    if (mSelectedIndex < mActions.size())
                        dispatchActionEvent(mActions.get(mSelectedIndex).getType(), null);
                    mSelectedIndex = -1;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                mInTouchMode = false;
                if (mSelectedIndex > -1) {
                    mSelectedIndex = -1;
                    invalidate();
                }
                break;
        }
        // Every event is consumed, so this view keeps receiving the move and up events of a
        // gesture it started.
        return true;
    }

    private int getSelectedIndex() {
        // The slice index is proportional to x. For example, x=250 with 3 actions and width 480
        // gives 750/480 = 1.56, truncated to 1 (CACHE). Small negative x also truncates to 0.
        int index = (int) (mLastMotionX * mActions.size() / standardLayout.width);
        return index;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout is scaled to the spec sizes directly, whatever the spec mode is.
        standardLayout.scaleToBounds(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        iconLayout.scaleToBounds(standardLayout);
        titleLayout.scaleToBounds(standardLayout);

        // Both paints get the same size, 78% of the label height, so highlighting changes only the
        // colour.
        mNamePaint.setTextSize(titleLayout.height * 0.78f);
        mNameHighlightPaint.setTextSize(titleLayout.height * 0.78f);

        generateRect();

        setMeasuredDimension(standardLayout.width, standardLayout.height);
    }

    private void generateRect() {
        // Both rects are rebuilt on every measure, so drawing always uses the current scale.
        mIconRect = iconLayout.getRect(-iconLayout.width / 2, 0);
        mBgRect = standardLayout.getRect();
    }
}
