/*
 * Draws a playback progress bar: a black track, an orange fill up to a bitmap thumb, and elapsed
 * and total time strings beneath it. Position is kept in two forms: currentPlayPosition in pixels
 * along the track, and buttonPosition as a fraction from 0 to 1. Elapsed and total times live in
 * the shared PlayProcessSyncUtil singleton, which this view both reads and writes. Clock ticks
 * advance elapsed time in LIVE and REPLAY modes unless a playStatus update has set pausing.
 * Dragging the thumb dispatches updateSeektime while moving and calls PlayerAgent.seek on release,
 * and setPosition(boolean) steps 30 seconds and dispatches seekTime.
 */
package fm.qtstar.qtradio.view.starplayview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.utils.TouchActionAnalyzer;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.alarm.ClockManager;
import fm.qingting.qtradio.fm.PlayStatus;
import fm.qingting.qtradio.model.Clock;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.OnDemandProgramNode;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.RootNode;
import fm.qingting.utils.PlayProcessSyncUtil;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.manager.SkinManager;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Horizontal progress bar with elapsed and total time labels and a draggable thumb. It advances on
 * ClockManager ticks, registers itself as a listener when constructed and removes itself at close.
 */
public class StarPlayProcessView extends ViewImpl implements ClockManager.IClockListener {
    /**
     * Three play modes; getType gives a display label and getColor an ARGB colour for each.
     */
    public enum PLAY_TYPE {
        LIVE, ONDEMAND, REPLAY;

        public String getType() {
            String type;
            switch (this) {
                case LIVE:
                    type = "直播";
                    break;
                case ONDEMAND:
                    type = "点播";
                    break;
                case REPLAY:
                    type = "回听";
                    break;
                default:
                    type = "暂停";
                    break;
            }
            return type;
        }

        /**
         * LIVE and ONDEMAND return the same colour; only REPLAY has its own.
         */
        public int getColor() {
            int color;
            switch (this) {
                case LIVE:
                    color = 0xffb3fffc;
                    break;
                case ONDEMAND:
                    color = 0xffb3fffc;
                    break;
                case REPLAY:
                    color = 0xffd98e4e;
                    break;
                default:
                    color = 0xffa9a9a9;
                    break;
            }
            return color;
        }
    }

    /**
     * Root layout in 480 by 62 design units; the child layouts below are placed in these units and
     * rescaled together in onMeasure.
     */
    private final ViewLayout standardLayout = ViewLayout
            .createViewLayoutWithBoundsLT(480, 62, 480, 62, 0, 0,
                    ViewLayout.FILL);
    /**
     * Track area, 376 units wide and 8 high, 20 units from the top; at design size it is centred
     * with (480 - 376) / 2 = 52 units each side, which matches the time row's left margin.
     */
    private ViewLayout processLayout = standardLayout.createChildLT(376, 8, 0,
            20, ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout barLayout = processLayout.createChildLT(374, 6, 0,
            0, ViewLayout.SCALE_FLAG_SLTCW);
    /**
     * Time label row; its scaled height sets the text size in onMeasure.
     */
    private ViewLayout timeLayout = standardLayout.createChildLT(200, 30, 52,
            32, ViewLayout.SCALE_FLAG_SLTCW);
    /**
     * Thumb bitmap size; half its width is used throughout to centre the thumb on the play
     * position.
     */
    private ViewLayout iconLayout = standardLayout.createChildLT(30, 30, 0, 0,
            ViewLayout.SCALE_FLAG_SLTCW);

    private DrawFilter filter = SkinManager.getInstance().getDrawFilter();

    private Paint bitMapPaint = new Paint();
    private Paint typePaint = new Paint();
    private Paint timePaint = new Paint();
    private Paint processPaint = new Paint();
    private Paint processBgPaint = new Paint();
    /**
     * Thumb offset in pixels from the track's left end, expected between 0 and getMoveLength().
     */
    private float currentPlayPosition = 0;
    /**
     * Pixel length of the part that may be seeked to: in live programs what has aired so far, in
     * REPLAY the whole track.
     */
    private float currentLoadedPosition = 0;
    private PLAY_TYPE currentType = PLAY_TYPE.LIVE;
    private Node currentNode = null;
    /**
     * Set from playStatus updates; while true, onClockTime does not advance elapsed time.
     */
    private boolean pausing = false;
    /**
     * Becomes true once a drag passes the movement threshold; only then does releasing the finger
     * seek.
     */
    private boolean hasMoved = false;
    private Rect mBackRect = new Rect();

    private Rect iconRect = new Rect();
    private Rect mTextBound = new Rect();

    private boolean inTouchMotion = false;
    /**
     * Finger x at ACTION_DOWN; drag offsets are measured from it.
     */
    private float touchX = 0;
    /**
     * buttonPosition captured at ACTION_DOWN, so each move computes from the drag start rather
     * than adding up.
     */
    private float touchPosition = 0;
    /**
     * Thumb position as a fraction of the track, the value passed to seeks and to
     * PlayProcessSyncUtil.
     */
    private float buttonPosition = 0;

    public StarPlayProcessView(Context context) {
        super(context);
        timePaint.setColor(Color.WHITE);
        processPaint.setColor(0xffff5718);
        processBgPaint.setColor(Color.BLACK);
        processPaint.setStyle(Paint.Style.FILL);
        processBgPaint.setStyle(Paint.Style.FILL);

        // Registration lasts until close() removes it; until then every clock tick reaches
        // onClockTime.
        ClockManager.getInstance().addListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used whatever their mode, and the view is then measured EXACTLY to
        // the scaled root size.
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        standardLayout.scaleToBounds(w, h);

        iconLayout.scaleToBounds(standardLayout);
        timeLayout.scaleToBounds(standardLayout);
        processLayout.scaleToBounds(standardLayout);
        barLayout.scaleToBounds(processLayout);

        // Must run after scaling, because the rectangles read the scaled widths and margins.
        generateRect();

        // Text is 60% of the scaled time row height.
        timePaint.setTextSize(timeLayout.height * 0.6f);
        typePaint.setTextSize(timeLayout.height * 0.6f);

        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(standardLayout.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(standardLayout.height, View.MeasureSpec.EXACTLY));
    }

    private void generateRect() {
        // Track rectangle, centred horizontally; at design size it spans x 52 to 428 and y 20 to
        // 28.
        mBackRect = new Rect((standardLayout.width - processLayout.width) / 2,
                processLayout.topMargin,
                (standardLayout.width + processLayout.width) / 2,
                processLayout.topMargin + processLayout.height);
        // Thumb rectangle at x 0, centred vertically on the track: 20 + (8 - 30) / 2 = 9 at design
        // size; drawButton shifts it sideways for each frame.
        iconRect = iconLayout.getRect(
                0,
                processLayout.topMargin
                        + (processLayout.height - iconLayout.height) / 2);
    }

    @Override
    public Object getValue(String key, Object parameter) {
        // Returns the thumb centre in pixels: play offset plus track margin, minus the icon
        // margin, plus half the icon; at design size with the thumb at the start that is 0 + 52 -
        // 0 + 15 = 67.
        if (key.equalsIgnoreCase("buttonPosition")) {
            return (Float) (currentPlayPosition
                    + (standardLayout.width - processLayout.width) / 2
                    - iconLayout.leftMargin + iconLayout.width / 2);
        } else {
            return super.getValue(key, parameter);
        }
    }

    @Override
    public void update(String key, Object parameter) {
        if (key.equalsIgnoreCase("playStatus")) {
            // The parameter must be an Integer here, or the cast throws.
            int status = (Integer) parameter;
            // these player states stop the progress clock
            if (status == PlayStatus.STOPPED
                    || status == PlayStatus.PAUSED
                    || status == PlayStatus.BUFFERING
                    || status == 4101) {
                pausing = true;
            } else {
                pausing = false;
            }
            // The state change is kept even when hidden; only the redraw is skipped.
            if (isShown()) {
                invalidate();
            }
        } else if (key.equalsIgnoreCase("program")) {
            // The parameter must be a ProgramNode, or a downloaded OnDemandProgramNode. Other play
            // modes leave currentType unchanged.
            currentNode = (Node) parameter;
            switch (InfoManager.getInstance().root().currentPlayMode()) {
                case NORMALPLAY:
                    currentType = PLAY_TYPE.LIVE;
                    break;
                case REPLAY:
                    currentType = PLAY_TYPE.REPLAY;
                    break;
                default:
                    break;
            }
            // A new program restarts the clock: total length is taken from the node's duration and
            // elapsed time, pixel and fraction positions all go back to zero.
            PlayProcessSyncUtil.getInstance().setTotalLength(currentNode instanceof OnDemandProgramNode
                    ? (int) ((OnDemandProgramNode) currentNode).getDuration() : ((ProgramNode) currentNode).getDuration());
            PlayProcessSyncUtil.getInstance().setCurrentPlayTime(0);
            currentPlayPosition = 0;
            buttonPosition = 0;
            invalidate();
        } else if (key.equalsIgnoreCase("changeCurrentIndex")
                || key.equalsIgnoreCase("replayprogram")) {
        } else if (key.equalsIgnoreCase("refreshSeek")) {
            // The parameter must be a Long; setPosition(long) only moves the thumb in REPLAY mode.
            setPosition(((Long) parameter).longValue());
        } else if (key.equalsIgnoreCase("playModechanged")) {
            // Any mode change switches to REPLAY, whatever the parameter.
            currentType = PLAY_TYPE.REPLAY;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the draw filter from outliving this view's drawing on the
        // shared canvas.
        canvas.save();
        canvas.setDrawFilter(filter);

        // Order matters: the track first, then the labels, then the fill and thumb so they sit on
        // top.
        drawBackground(canvas);
        drawTime(canvas);
        drawBar(canvas);
        BitmapResourceCache.getInstance().saveResourceCache(this);

        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawRect(mBackRect, processBgPaint);
    }

    /**
     * Draws nothing until a program has been set, so the bar stays empty before the first program
     * update.
     */
    private void drawBar(Canvas canvas) {
        if (currentNode == null) {
            return;
        }
        // outside replay, the loadable part is what has aired so far today
        if (currentType != PLAY_TYPE.REPLAY
                && currentNode.nodeName.equalsIgnoreCase("program")) {
            ProgramNode pro = (ProgramNode) currentNode;
            int start = pro.startTime();
            long total = pro.getDuration();
            Calendar calendar = Calendar.getInstance();
            int current = calendar.get(Calendar.HOUR_OF_DAY) * 3600
                    + calendar.get(Calendar.MINUTE) * 60
                    + calendar.get(Calendar.SECOND);
            // Example: start 36000 (10:00), now 37800, total 3600 gives (37800 - 36000) / 3600 =
            // 0.5, so half the track is seekable; a time before the start gives a negative value,
            // reset to 0 below.
            float percent = (1.0f * (current - start)) / total;
            if (percent > 1) {
                percent = 1;
            }
            currentLoadedPosition = getMoveLength() * percent;
        }
        // Left edge for the thumb so that its centre lands on the play position; at design size 52
        // + (376 - 374) / 2 - 15 = 38 before the play offset is added.
        int tempX = getLeftMargin()
                + (processLayout.width - barLayout.width) / 2
                - iconLayout.width / 2;
        if (currentLoadedPosition < 0) {
            currentLoadedPosition = 0;
        }
        // Compound assignment of the float offset to an int truncates any fractional pixel.
        tempX += currentPlayPosition;
        drawButton(canvas, tempX);
    }

    private void drawButton(Canvas canvas, int xOffset) {
        // Orange fill from the bar's left end to xOffset plus half the icon, which is the thumb
        // centre.
        canvas.drawRect(
                getLeftMargin() + (processLayout.width - barLayout.width) / 2,
                processLayout.topMargin
                        + (processLayout.height - barLayout.height) / 2,
                iconLayout.width / 2 + xOffset,
                processLayout.topMargin
                        + (processLayout.height + barLayout.height) / 2,
                processPaint);
        Bitmap bitmap = BitmapResourceCache.getInstance().getResourceCache(
                this.getResources(), this, R.drawable.starplay_process_control);
        // Keeps the thumb inside the track: at design size its left edge stays between (480 - 376
        // - 30) / 2 = 37 and (480 + 376 - 30) / 2 = 413, so its centre stays within 52 to 428.
        if (xOffset < (standardLayout.width - processLayout.width - iconLayout.width) / 2) {
            xOffset = (standardLayout.width - processLayout.width - iconLayout.width) / 2;
        }
        if (xOffset > (standardLayout.width + processLayout.width - iconLayout.width) / 2) {
            xOffset = (standardLayout.width + processLayout.width - iconLayout.width) / 2;
        }
        // The shift is undone right after drawing so iconRect always keeps its x 0 base for the
        // next frame.
        iconRect.offset(xOffset, 0);
        canvas.drawBitmap(bitmap, null, iconRect, bitMapPaint);
        iconRect.offset(-xOffset, 0);
    }

    private void drawTime(Canvas canvas) {
        String str = getCurrentTime();
        timePaint.getTextBounds(str, 0, str.length(), mTextBound);
        // Baseline = top + (height - bounds.top - bounds.bottom) / 2 centres the glyphs vertically
        // in the time row.
        canvas.drawText(str, timeLayout.leftMargin, timeLayout.topMargin
                + (timeLayout.height - mTextBound.top - mTextBound.bottom) / 2,
                timePaint);
        String temp = getLendthTime();
        timePaint.getTextBounds(temp, 0, temp.length(), mTextBound);
        // The total time is right-aligned, using the same margin from the right edge as the
        // elapsed time uses from the left.
        canvas.drawText(temp,
                standardLayout.width - timeLayout.leftMargin
                        - mTextBound.width(), timeLayout.topMargin
                        + (timeLayout.height - mTextBound.top - mTextBound.bottom)
                        / 2, timePaint);
    }

    /**
     * Elapsed time as text; empty when there is no node or its nodeName is not "program". Example:
     * 3725 seconds gives 1 h, 2 min, 5 s, so "01:02:05"; 125 gives "02:05".
     */
    private String getCurrentTime() {
        String str = "";
        if (currentNode == null) {
        } else if (currentNode.nodeName.equalsIgnoreCase("program")) {
            int length = PlayProcessSyncUtil.getInstance().getCurrentPlayTime();
            int hour = length / 3600;
            int minute = length / 60 % 60;
            int second = length % 60;
            if (hour > 0) {
                str = String.format(Locale.US, "%02d:%02d:%02d", hour, minute,
                        second);
            } else if (hour < 0) {
                str = "";
            } else {
                str = String.format(Locale.US, "%02d:%02d", minute, second);
            }
        }
        return str;
    }

    /**
     * Total length as text, formatted the same way as getCurrentTime but from
     * PlayProcessSyncUtil's total length.
     */
    private String getLendthTime() {
        String str = "";
        if (currentNode == null) {
        } else if (currentNode.nodeName.equalsIgnoreCase("program")) {
            int length = PlayProcessSyncUtil.getInstance().getTotalLength();
            int hour = length / 3600;
            int minute = length / 60 % 60;
            int second = length % 60;
            if (hour > 0) {
                str = String.format(Locale.US, "%02d:%02d:%02d", hour, minute,
                        second);
            } else if (hour < 0) {
                str = "";
            } else {
                str = String.format(Locale.US, "%02d:%02d", minute, second);
            }
        }
        return str;
    }

    private TouchActionAnalyzer touchActionAnalyzer = new TouchActionAnalyzer();

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event is sampled before the action is handled.
        touchActionAnalyzer.sampleAction(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasMoved = false;
                touchX = ev.getX();
                touchPosition = buttonPosition;
                // A drag starts only inside a band around the thumb, from half an icon before its
                // position to one and a half icons after; at design size with the thumb at 0 that
                // is x 37 to 97.
                if (touchX > getLeftMargin() + iconLayout.width / 2
                        + currentPlayPosition - iconLayout.width
                        && touchX < getLeftMargin() + currentPlayPosition
                                + iconLayout.width + iconLayout.width / 2)
                    inTouchMotion = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (inTouchMotion) {
                    int moveLen = getMoveLength();
                    float offsetX = ev.getX() - touchX;
                    // Threshold is the width over 50 in integer division, 9 pixels at design
                    // width, so small jitter on a tap does not count as a drag.
                    if (!hasMoved
                            && (Math.abs(offsetX) > standardLayout.width / 50))
                        hasMoved = true;
                    // The pixel offset becomes a fraction of the track added to the starting
                    // fraction; example: track 376, start 0.25, dragged 94 pixels gives 0.25 + 94
                    // / 376 = 0.5.
                    float percent = touchPosition + offsetX / moveLen;
                    setPosition(percent);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (inTouchMotion) {
                    if (hasMoved) {
                        // A tap without real movement leaves playback where it was.
                        doEvent();
                    }
                    inTouchMotion = false;
                }
                hasMoved = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                inTouchMotion = false;
                hasMoved = false;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                hasMoved = false;
                break;
            default:
                break;
        }
        // Every event is consumed so the gesture stream keeps coming to this view.
        return true;
    }

    private int getLeftMargin() {
        return (standardLayout.width - processLayout.width) / 2;
    }

    /**
     * Turns the dragged pixel position into a seek. LIVE applies only to "program" nodes and first
     * pulls the thumb back to the aired limit; other modes recompute the fraction and sync it
     * before seeking.
     */
    private void doEvent() {
        if (currentType == PLAY_TYPE.LIVE) {
            if (currentNode != null
                    && currentNode.nodeName.equalsIgnoreCase("program")) {
                // a live program cannot be seeked past what has aired
                if (currentPlayPosition > currentLoadedPosition) {
                    currentPlayPosition = currentLoadedPosition;
                    buttonPosition = currentPlayPosition / getMoveLength();
                    PlayProcessSyncUtil.getInstance().setCurrentPlayTime(
                            buttonPosition);
                }
                PlayerAgent.getInstance().seek(buttonPosition);
            }
        } else {
            buttonPosition = currentPlayPosition / getMoveLength();
            PlayProcessSyncUtil.getInstance().setCurrentPlayTime(buttonPosition);
            PlayerAgent.getInstance().seek(buttonPosition);
        }
    }

    private int getMoveLength() {
        // Thumb travel is the full track area width, not the narrower bar width.
        return processLayout.width;
    }

    /**
     * Used for REPLAY seek refreshes: a time of 900 against a duration of 3600 gives 0.25, so the
     * thumb sits a quarter along; the node must be a ProgramNode. Other modes only redraw.
     */
    private void setPosition(long seekTime) {
        int moveLen = getMoveLength();
        if (currentType == PLAY_TYPE.REPLAY) {
            currentLoadedPosition = getMoveLength();
            ProgramNode node = (ProgramNode) currentNode;
            buttonPosition = (1.0f * seekTime / node.getDuration());
            currentPlayPosition = buttonPosition * moveLen;
            PlayProcessSyncUtil.getInstance().setCurrentPlayTime(buttonPosition);
        }
        invalidate();
    }

    /**
     * Drag handler: a fraction whose pixel value falls outside 0 to the track width is ignored, so
     * the thumb stops at its last in-range spot while the finger keeps going; a redraw still
     * happens.
     */
    private void setPosition(float percent) {
        int moveLen = getMoveLength();
        int x = (int) (moveLen * percent);
        if (x >= 0 && x <= moveLen) {
            buttonPosition = percent;
            dispatchActionEvent("updateSeektime", buttonPosition);
            currentPlayPosition = x;
            PlayProcessSyncUtil.getInstance().setCurrentPlayTime(buttonPosition);
        }
        invalidate();
    }

    /**
     * Steps 30 seconds in REPLAY or ONDEMAND and reports the new fraction as seekTime; LIVE is
     * ignored.
     */
    public void setPosition(boolean backward) {
        if (currentType == PLAY_TYPE.REPLAY
                || currentType == PLAY_TYPE.ONDEMAND) {
            if (currentNode == null) {
                return;
            }
            // Stays -1 for any other node name, so the step is skipped.
            long total = -1;
            if (currentNode.nodeName.equalsIgnoreCase("program")) {
                ProgramNode node = (ProgramNode) currentNode;
                total = node.getDuration();
            } else if (currentNode.nodeName
                    .equalsIgnoreCase("ondemandprogram")) {
                OnDemandProgramNode node = (OnDemandProgramNode) currentNode;
                total = node.getDuration();
            }
            if (total > 0) {
                // step 30 seconds back or forward, clamped to the program
                long temp = (long) ((backward ? -30 : 30) + total * currentPlayPosition / getMoveLength());
                if (temp < 0) {
                    temp = 0;
                } else if (temp > total) {
                    temp = total;
                }
                buttonPosition = (float) temp / total;
                currentPlayPosition = getMoveLength() * buttonPosition;
                invalidate();
                dispatchActionEvent("seekTime", buttonPosition);
            }
        }
    }

    @Override
    public void onClockTime(int t) {
        switch (currentType) {
            case LIVE:
                if (!pausing) {
                    if (PlayProcessSyncUtil.getInstance().getTotalLength() != 0) {
                        PlayProcessSyncUtil.getInstance().incCurrentPlayTime();
                        currentPlayPosition = getMoveLength()
                                * PlayProcessSyncUtil.getInstance()
                                        .getCurrentPlay();
                    }
                    // While a drag is in progress the tick still updates the position but does not
                    // redraw.
                    if (!inTouchMotion && isShown()) {
                        invalidate(0, 0, standardLayout.width,
                                standardLayout.height);
                    }
                }
                break;
            case ONDEMAND:
                break;
            case REPLAY:
                if (!pausing) {
                    if (PlayProcessSyncUtil.getInstance().getTotalLength() != 0) {
                        PlayProcessSyncUtil.getInstance().incCurrentPlayTime();
                        currentPlayPosition = getMoveLength()
                                * PlayProcessSyncUtil.getInstance()
                                        .getCurrentPlay();
                    }
                    if (!inTouchMotion && isShown()) {
                        invalidate();
                    }
                }
                break;
        }
    }

    @Override
    public void onTimeStart(Clock alarm) {

    }

    @Override
    public void onTimeStop(Clock alarm) {

    }

    @Override
    public void onTime(Clock alarm) {

    }

    @Override
    public void onRefresh(List<Clock> alarms) {

    }

    @Override
    public void onTimerRemoved() {

    }

    @Override
    public void close(boolean closeAnimation) {
        // Unregistering first stops clock ticks from reaching the view once it is closed.
        ClockManager.getInstance().removeListener(this);
        super.close(closeAnimation);
    }
}
