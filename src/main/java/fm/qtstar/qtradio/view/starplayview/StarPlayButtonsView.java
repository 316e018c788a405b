/*
 * Draws the player's control strip and turns taps on it into player actions. It has a central
 * play/pause button, previous and next buttons beside it, and small buttons along the bottom, with
 * share on the left and play-mode on the right. onMeasure builds the rectangles, onDraw renders
 * them, and onTouchEvent uses the same rectangles to find the button under the finger. The
 * selected button in mSb is shared by drawing and touch handling: it picks the highlighted bitmap
 * while pressed, and executePress uses it to decide what the release does. A press fires only if
 * the finger stays on the same button from down to up.
 */
package fm.qtstar.qtradio.view.starplayview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.manager.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class StarPlayButtonsView extends ViewImpl {

    /**
     * The base design is 480x178: a 92-pixel play button 23 from the top, 38-pixel previous/next
     * buttons 20 from it, and 32-pixel sub buttons 20 from the sides and bottom.
     */
    private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 178, 480, 178, 0, 0,
            ViewLayout.FILL);
    private final ViewLayout playButtonLayout = standardLayout.createChildLT(92, 92, 0, 23,
            ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout controlLayout = standardLayout.createChildLT(38, 38, 20, 0, ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout subButtonLayout = standardLayout
            .createChildLT(32, 32, 20, 20, ViewLayout.SCALE_FLAG_SLTCW);
    /**
     * True from a finger down until the finger slides off its button; once it is cleared, neither
     * returning to the button nor lifting the finger fires a press.
     */
    private boolean mInTouchMode;
    private float mLastMotionX;
    private float mLastMotionY;

    public StarPlayButtonsView(Context context) {
        super(context);
        init();
    }

    /**
     * Which control is pressed. play means the player was playing when touched, so releasing stops
     * it; stop means it was not playing, so releasing starts playback.
     */
    private enum SelectButton {
        play, stop, pre, next, share, mode, none;
    }

    /**
     * Kinds of small bottom button; each maps to its bitmaps and to the SelectButton used for
     * highlighting and by executePress.
     */
    private enum ButtonType {
        share, mode;

        /**
         * The mode button shows the circle icon when repeat is on and the random icon otherwise;
         * the share bitmap is also the fallback for any unmatched case.
         */
        public int getNormalRes(boolean repeat) {
            int res = R.drawable.starplay_share;
            switch (this) {
            case share:
                res = R.drawable.starplay_share;
                break;
            case mode:
                if (repeat) {
                    res = R.drawable.starplay_circle;
                } else {
                    res = R.drawable.starplay_random;
                }
                break;
            default:
                break;
            }
            return res;
        }

        public int getHighlightRes(boolean repeat) {
            int res = R.drawable.starplay_share_s;
            switch (this) {
            case share:
                res = R.drawable.starplay_share_s;
                break;
            case mode:
                if (repeat) {
                    res = R.drawable.starplay_circle_s;
                } else {
                    res = R.drawable.starplay_random_s;
                }
                break;
            default:
                break;
            }
            return res;
        }

        /**
         * Links a sub button to its SelectButton, so drawSubButton can compare it with mSb to pick
         * the highlighted bitmap.
         */
        public SelectButton getSb() {
            SelectButton sb = SelectButton.none;
            switch (this) {
            case share:
                sb = SelectButton.share;
                break;
            case mode:
                sb = SelectButton.mode;
                break;
            default:
                break;
            }
            return sb;
        }
    }

    private Paint mPaint;
    private Rect mSubButtonRect;
    private Rect mPlayButtonRect;
    private Rect mPreRect;
    private Rect mNextRect;
    /**
     * Play-mode flag toggled by the mode button; in this view it only chooses which mode icon is
     * drawn.
     */
    private boolean mRepeat = false;

    private SelectButton mSb = SelectButton.none;
    /**
     * Sub buttons are placed from the left edge and from the right edge respectively; init puts
     * share on the left and mode on the right.
     */
    private List<ButtonType> mLeftList = new ArrayList<ButtonType>();
    private List<ButtonType> mRightList = new ArrayList<ButtonType>();

    private void init() {
        mPaint = new Paint();
        mSubButtonRect = new Rect();
        mPlayButtonRect = new Rect();
        mPreRect = new Rect();
        mNextRect = new Rect();
        mLeftList.add(ButtonType.share);
        mRightList.add(ButtonType.mode);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
        canvas.save();
        // play and stop both highlight the same central button, because which one is stored
        // depends only on the playing state at touch time.
        drawPlayButton(canvas, mSb == SelectButton.play || mSb == SelectButton.stop);
        drawPre(canvas, mSb == SelectButton.pre);
        drawNext(canvas, mSb == SelectButton.next);
        drawLeftButtons(canvas);
        drawRightButtons(canvas);
        canvas.restore();
    }

    private void drawPlayButton(Canvas canvas, boolean highlight) {
        Bitmap bm;
        // The icon follows the live player state on each draw: pause while playing, play
        // otherwise.
        if (PlayerAgent.getInstance().isPlaying()) {
            bm = BitmapResourceCache.getInstance().getResourceCache(
                    getResources(),
                    this,
                    highlight ? R.drawable.starplay_button_pause_s
                            : R.drawable.starplay_button_pause);
        } else {
            bm = BitmapResourceCache.getInstance().getResourceCache(
                    getResources(),
                    this,
                    highlight ? R.drawable.starplay_button_play_s
                            : R.drawable.starplay_button_play);
        }
        canvas.drawBitmap(bm, null, mPlayButtonRect, mPaint);
    }

    private void drawPre(Canvas canvas, boolean highlight) {
        Bitmap bm = BitmapResourceCache.getInstance().getResourceCache(
                getResources(),
                this,
                highlight ? R.drawable.starplay_button_pre_s
                        : R.drawable.starplay_button_pre);
        canvas.drawBitmap(bm, null, mPreRect, mPaint);
    }

    private void drawNext(Canvas canvas, boolean highlight) {
        Bitmap bm = BitmapResourceCache.getInstance().getResourceCache(
                getResources(),
                this,
                highlight ? R.drawable.starplay_button_next_s
                        : R.drawable.starplay_button_next);
        canvas.drawBitmap(bm, null, mNextRect, mPaint);
    }

    private void drawLeftButtons(Canvas canvas) {
        if (mLeftList.size() == 0) {
            return;
        }
        // Buttons are laid out from the left margin, each next one a margin plus a width further
        // along; at base size that gives x = 20, then 72.
        int offset = subButtonLayout.leftMargin;
        for (int i = 0; i < mLeftList.size(); i++) {
            drawSubButton(canvas, offset, mLeftList.get(i));
            offset += subButtonLayout.leftMargin + subButtonLayout.width;
        }
    }

    private void drawRightButtons(Canvas canvas) {
        if (mRightList.size() == 0) {
            return;
        }
        // Right-side buttons mirror this from the right edge; at base size the first starts at
        // 480-20-32 = 428 and the next at 376.
        int offset = standardLayout.width - subButtonLayout.leftMargin - subButtonLayout.width;
        for (int i = 0; i < mRightList.size(); i++) {
            drawSubButton(canvas, offset, mRightList.get(i));
            offset -= (subButtonLayout.leftMargin + subButtonLayout.width);
        }
    }

    // mSubButtonRect sits at x = 0; it is shifted to the button's position only while drawing
    private void drawSubButton(Canvas canvas, int left, ButtonType bt) {
        mSubButtonRect.offset(left, 0);
        Bitmap bm;
        if (bt.getSb() == mSb) {
            bm = BitmapResourceCache.getInstance().getResourceCache(getResources(), this,
                    bt.getHighlightRes(mRepeat));
        } else {
            bm = BitmapResourceCache.getInstance().getResourceCache(getResources(), this,
                    bt.getNormalRes(mRepeat));
        }

        canvas.drawBitmap(bm, null, mSubButtonRect, mPaint);
        // Undoing the shift is required; without it, each draw and later hit test would add to the
        // previous offset.
        mSubButtonRect.offset(-left, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        standardLayout.scaleToBounds(sizeWidth, sizeHeight);
        playButtonLayout.scaleToBounds(standardLayout);
        subButtonLayout.scaleToBounds(standardLayout);
        controlLayout.scaleToBounds(standardLayout);
        generateRect();
        this.setMeasuredDimension(standardLayout.width, standardLayout.height);
    }

    private void generateRect() {
        // The sub-button row sits a margin above the bottom, at base size y = 178-20-32 = 126 to
        // 158, with x starting at 0 so callers add their own offset.
        mSubButtonRect = new Rect(0, standardLayout.height - subButtonLayout.topMargin
                - subButtonLayout.height, subButtonLayout.width, standardLayout.height
                - subButtonLayout.topMargin);
        mPlayButtonRect = playButtonLayout.getRect((standardLayout.width - playButtonLayout.width) / 2, 0);
        // Previous and next sit one control margin outside the play button's edges and are centred
        // on its height from its top margin. At base size previous spans 136..174 and next spans
        // 306..344, both 50..88 high (23 + (92-38)/2 = 50).
        mPreRect = new Rect((standardLayout.width - playButtonLayout.width) / 2 - controlLayout.leftMargin
                - controlLayout.width, playButtonLayout.topMargin + (playButtonLayout.height - controlLayout.height)
                / 2, (standardLayout.width - playButtonLayout.width) / 2 - controlLayout.leftMargin,
                playButtonLayout.topMargin + (playButtonLayout.height + controlLayout.height) / 2);
        mNextRect = new Rect((standardLayout.width + playButtonLayout.width) / 2 + controlLayout.leftMargin,
                playButtonLayout.topMargin + (playButtonLayout.height - controlLayout.height) / 2,
                (standardLayout.width + playButtonLayout.width) / 2 + controlLayout.leftMargin
                        + controlLayout.width, playButtonLayout.topMargin + (playButtonLayout.height + controlLayout.height)
                        / 2);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so this view keeps receiving the MOVE and UP events of any gesture
        // that starts on it.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mInTouchMode = true;
            mLastMotionX = event.getX();
            mLastMotionY = event.getY();
            // A down on empty space stores none, so the later UP does nothing.
            mSb = getSelectedButton(mLastMotionX, mLastMotionY);
            if (mSb != SelectButton.none) {
                invalidate();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if(mInTouchMode){
                mLastMotionX = event.getX();
                mLastMotionY = event.getY();
                // Sliding off the pressed button cancels the gesture for good, because clearing
                // mInTouchMode means coming back does not re-arm it.
                if (mSb != SelectButton.none && mSb != getSelectedButton(mLastMotionX, mLastMotionY)) {
                    mInTouchMode = false;
                    mSb = SelectButton.none;
                    invalidate();
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            // The action runs on release, and mSb is cleared afterwards so the highlight is gone
            // on the following redraw.
            if (mInTouchMode && (mSb != SelectButton.none)) {
                executePress();
                mSb = SelectButton.none;
                invalidate();
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        // Cancel and outside only drop the highlight; they never run the action.
        case MotionEvent.ACTION_OUTSIDE:
            if (mInTouchMode && (mSb != SelectButton.none)) {
                mSb = SelectButton.none;
                invalidate();
            }
            break;
        default:
            break;
        }
        return true;
    }

    private void playNext() {
        // Plays the sibling after the current playing node; if nothing is playing, nothing is
        // done.
        Node node = InfoManager.getInstance().root().getCurrentPlayingNode();
        if (node != null) {
            PlayerAgent.getInstance().play(node.nextSibling);
        }
    }

    private void playPrev() {
        Node node = InfoManager.getInstance().root().getCurrentPlayingNode();
        if (node != null) {
            PlayerAgent.getInstance().play(node.prevSibling);
        }
    }

    private void executePress() {
        switch (mSb) {
        // play was recorded while the player was playing, so releasing it stops playback; stop
        // restarts the current node.
        case play:
            PlayerAgent.getInstance().stop();
            break;
        case stop:
            Node node = InfoManager.getInstance().root().getCurrentPlayingNode();
            if (node != null) {
                PlayerAgent.getInstance().play(node);
            }
            break;
        case pre:
            playPrev();
            break;
        case next:
            playNext();
            break;
        case share:
            // This reuses the node variable declared in the stop case, since all cases share one
            // switch scope.
            node = InfoManager.getInstance().root().getCurrentPlayingNode();
            if (node != null) {
                EventDispacthManager.getInstance().dispatchAction("shareChoose", node);
            }
            break;
        case mode:
            // Only flips the mode flag and redraws to swap the mode icon.
            mRepeat = !mRepeat;
            invalidate();
            break;
        default:
            break;
        }
    }

    private SelectButton getSelectedButton(float x, float y) {
        int offsetX = (int) x;
        int offsetY = (int) y;
        // Hits are checked in the order play, previous, next, left row, right row, and the first
        // hit wins.
        if (mPlayButtonRect.contains(offsetX, offsetY)) {
            return PlayerAgent.getInstance().isPlaying() ? SelectButton.play : SelectButton.stop;
        }
        if (mPreRect.contains(offsetX, offsetY)) {
            return SelectButton.pre;
        }
        if (mNextRect.contains(offsetX, offsetY)) {
            return SelectButton.next;
        }
        // Sub-button hits repeat the drawing offsets on the x = 0 row rectangle and include the
        // right and bottom edges, unlike Rect.contains used above.
        int offset = subButtonLayout.leftMargin;
        for (int i = 0; i < mLeftList.size(); i++) {
            if (offsetX >= mSubButtonRect.left + offset && offsetX <= mSubButtonRect.right + offset
                    && offsetY >= mSubButtonRect.top && offsetY <= mSubButtonRect.bottom) {
                return mLeftList.get(i).getSb();
            }
            offset += subButtonLayout.leftMargin + subButtonLayout.width;
        }
        offset = standardLayout.width - subButtonLayout.leftMargin - subButtonLayout.width;
        for (int i = 0; i < mRightList.size(); i++) {
            if (offsetX >= mSubButtonRect.left + offset && offsetX <= mSubButtonRect.right + offset
                    && offsetY >= mSubButtonRect.top && offsetY <= mSubButtonRect.bottom) {
                return mRightList.get(i).getSb();
            }
            offset -= (subButtonLayout.leftMargin + subButtonLayout.width);
        }
        // A touch outside every button gives none.
        return SelectButton.none;
    }
}
