/*
 * Draws an 80-unit-tall header for a node: the name centered in the top 40-unit band, and a second
 * centered line in the band below. For "staractivity" nodes the second line is the update time
 * formatted by InfoManager.msToDay; for "activity" nodes it repeats the name; for any other node
 * name both lines are empty strings. onMeasure scales the layouts and sets both text sizes, and
 * update("setData") only invalidates because the size is fixed.
 */
package fm.qtstar.qtradio.view.staractivityview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.StarActivityNode;
import fm.qtstar.qtradio.manager.SkinManager;

public class StarActivityTopView extends ViewImpl implements ImageLoaderHandler {
    private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 80, 480, 80, 0, 0, ViewLayout.FILL);
    /**
     * Only its height is used: it bounds the name line and sets the name text size.
     */
    private final ViewLayout nameLayout = standardLayout.createChildLT(200, 40, 100, 0, ViewLayout.SCALE_FLAG_SLTCW);
    /**
     * Only its height is used, to size the second line's text.
     */
    private final ViewLayout contentLayout = standardLayout.createChildLT(300, 30, 10, 0, ViewLayout.SCALE_FLAG_SLTCW);

    private final Paint mNamePaint = new Paint();
    private final Paint mContentPaint = new Paint();

    private Node mStarNode;
    private Rect mTextBound = new Rect();

    public StarActivityTopView(Context context) {
        super(context);
        mNamePaint.setColor(Color.GRAY);
        mContentPaint.setColor(Color.GRAY);
    }

    public void update(String type, Object arg) {
        if (type.equalsIgnoreCase("setData")) {
            mStarNode = (Node) arg;
            invalidate();
        }
    }

    protected void onDraw(Canvas canvas) {
        if (mStarNode != null) {
            canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
            canvas.save();
            drawContent(canvas);
            drawTime(canvas);
            canvas.restore();
        }
    }
    private void drawContent(Canvas canvas) {
        String content = "";
        if (mStarNode.nodeName.equalsIgnoreCase("staractivity")){
            content = ((StarActivityNode) mStarNode).name;
        } else if (mStarNode.nodeName.equalsIgnoreCase("activity")){
            content = ((StarActivityNode) mStarNode).name;
        }
        mNamePaint.getTextBounds(content, 0, content.length(), mTextBound);
        // x = (width - left - right) / 2 centers the glyphs: for a 480-wide view and bounds 0..200
        // it is 140. y centers them in the name band the same way.
        canvas.drawText(content, (standardLayout.width - mTextBound.left - mTextBound.right) / 2,
                 (nameLayout.height - mTextBound.top - mTextBound.bottom) / 2, mNamePaint);
    }
    private void drawTime(Canvas canvas) {
        String content = "";
        if (mStarNode.nodeName.equalsIgnoreCase("staractivity")){
            // Multiplying by the long literal turns the stored seconds into milliseconds in long
            // arithmetic, as msToDay takes.
            content = InfoManager.msToDay(((StarActivityNode) mStarNode).updatetime * 1000L);
        } else if (mStarNode.nodeName.equalsIgnoreCase("activity")){
            content = ((StarActivityNode) mStarNode).name;
        }
        mContentPaint.getTextBounds(content, 0, content.length(), mTextBound);
        // y centers the glyphs in the band from nameLayout.height to the bottom: with 40 and 80
        // and bounds -15..3, (40 + 80 + 15 - 3) / 2 = 66, which puts the glyph box's middle at 60.
        canvas.drawText(content, (standardLayout.width - mTextBound.left - mTextBound.right) / 2,
                (nameLayout.height + standardLayout.height - mTextBound.top - mTextBound.bottom) / 2, mContentPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        nameLayout.scaleToBounds(standardLayout);
        contentLayout.scaleToBounds(standardLayout);
        // Text sizes are 60% of the band heights: 24 and 18 design units before scaling.
        mNamePaint.setTextSize(nameLayout.height * 0.6f);
        mContentPaint.setTextSize(contentLayout.height * 0.6f);
        setMeasuredDimension(standardLayout.width, standardLayout.height);
    }

    @Override
    public void updateImageViewFinish(boolean result, ImageView v, String url,
                                      Bitmap bmp) {
    }

    @Override
    public void loadImageFinish(boolean result, String uri, Bitmap bmp,
                                int width, int height) {
        if (result) {
            invalidate();
        }
    }

}
