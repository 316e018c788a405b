/*
 * Draws one list row of fixed size: the node's name, its short description on the line below, and
 * a divider along the bottom edge. Tapping the row opens the node's detail screen through
 * ControllerManager. update("content") stores the node and only invalidates, since the row size
 * never depends on the data. onMeasure scales every child layout from the 480x112 row in the
 * 480x800 design frame, sizes the paints from them and computes mAvatarRect; onDraw reads those
 * values.
 */
package fm.qtstar.qtradio.view.staractivityview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.QtListItemView;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.StarActivityNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.manager.SkinManager;

public class StarActivityItemView extends QtListItemView implements ImageLoaderHandler, View.OnClickListener {
    private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);
    private final ViewLayout itemLayout = standardLayout.createChildLT(480, 112, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout avatarLayout = itemLayout.createChildLT(90, 45, 20, 0, ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout rankLayout = itemLayout.createChildLT(32, 32, 124, 20, ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout signInLayout = itemLayout.createChildLT(90, 40, 352, 25, ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout nameLayout = itemLayout.createChildLT(200, 32, 20, 20, ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout infoLayout = itemLayout.createChildLT(400, 30, 20, 0, ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout iconLayout = itemLayout.createChildLT(26, 20, 124, 60, ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout lineLayout = itemLayout.createChildLT(480, 2, 20, 0, ViewLayout.SCALE_FLAG_SLTCW);

    private Node mStarNode;
    /**
     * Key passed as the parent to BitmapResourceCache; set by the two-argument constructor.
     */
    private int mHash = -25;
    private Paint mPaint = new Paint();
    private Paint mNamePaint = new Paint();
    private Paint mRedPaint = new Paint();
    private Paint mInfoPaint = new Paint();
    private Paint mLinePaint = new Paint();
    private Rect mAvatarRect = new Rect();
    private Rect mTextBound = new Rect();

    public StarActivityItemView(Context context) {
        super(context);
        mNamePaint.setColor(Color.BLACK);
        mInfoPaint.setColor(Color.GRAY);
        mLinePaint.setColor(Color.rgb(0xdd, 0xdd, 0xe0));
        setOnClickListener(this);
    }

    /**
     * Used by the list factory, which passes one shared hash to every row for bitmap cache
     * lookups.
     */
    public StarActivityItemView(Context context, int hash) {
        this(context);
        mHash = hash;
        mRedPaint.setColor(Color.rgb(0xf9, 0x4b, 0x19));
        setOnClickListener(this);
    }

    public void update(String type, Object arg) {
        if (type.equalsIgnoreCase("content")) {
            mStarNode = (Node) arg;
            // Invalidate is enough, because itemLayout fixes the row's measured size.
            invalidate();
        }
    }

    protected void onDraw(Canvas canvas) {
        if (mStarNode != null) {
            canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
            canvas.save();
            drawName(canvas);
            drawSubInfo(canvas);
            drawLine(canvas);
            canvas.restore();
        }
    }

    private void drawDefaultAvatar(Canvas canvas) {
        // Takes the default image from BitmapResourceCache under mHash and stretches it into
        // mAvatarRect.
        Bitmap mBmp = BitmapResourceCache.getInstance().getResourceCacheByParent(getResources(), mHash,
                R.drawable.star_default_small);
        canvas.drawBitmap(mBmp, null, mAvatarRect, mPaint);
    }

    private void drawName(Canvas canvas) {
        String name = "";
        if (mStarNode.nodeName.equalsIgnoreCase("staractivity")){
            name = ((StarActivityNode) mStarNode).name;
        } else if (mStarNode.nodeName.equalsIgnoreCase("activity")){
            name = ((StarActivityNode) mStarNode).name;
        }
        // The bounds are relative to the baseline: top is negative and bottom is positive.
        mNamePaint.getTextBounds(name, 0, name.length(), mTextBound);
        // Centers the text vertically in the name band: for height 32 with bounds top -20 and
        // bottom 4, the offset is (32 + 20 - 4) / 2 = 24 below the band's top margin of 20.
        canvas.drawText(name, nameLayout.leftMargin, nameLayout.topMargin + (nameLayout.height - mTextBound.top - mTextBound.bottom) / 2, mNamePaint);
    }

    private void drawSubInfo(Canvas canvas) {
        String content = "";
        if (mStarNode.nodeName.equalsIgnoreCase("staractivity")){
            content = ((StarActivityNode) mStarNode).desc;
        } else if (mStarNode.nodeName.equalsIgnoreCase("activity")){
            content = ((StarActivityNode) mStarNode).desc;
        }
        mInfoPaint.getTextBounds(content, 0, content.length(), mTextBound);
        // Same centering, but in an info band that starts right under the name band rather than at
        // infoLayout's own top margin.
        canvas.drawText(content, infoLayout.leftMargin, nameLayout.topMargin + nameLayout.height +
                (infoLayout.height - mTextBound.top - mTextBound.bottom) / 2, mInfoPaint);
    }

    private void drawLine(Canvas canvas) {
        // The line's center sits half a stroke above the row bottom, so the whole stroke stays
        // inside the row; the line starts at the 20-unit left inset.
        canvas.drawLine(lineLayout.leftMargin, itemLayout.height - lineLayout.height / 2f,
                itemLayout.width, itemLayout.height - lineLayout.height / 2f, mLinePaint);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        itemLayout.scaleToBounds(standardLayout);
        avatarLayout.scaleToBounds(itemLayout);
        rankLayout.scaleToBounds(itemLayout);
        signInLayout.scaleToBounds(itemLayout);
        nameLayout.scaleToBounds(itemLayout);
        iconLayout.scaleToBounds(itemLayout);
        infoLayout.scaleToBounds(itemLayout);
        lineLayout.scaleToBounds(itemLayout);

        // drawLine relies on the stroke width equalling the line band height.
        mLinePaint.setStrokeWidth(lineLayout.height);
        // Name text is 80% of its band and description text 60% of its band.
        mNamePaint.setTextSize(nameLayout.height * 0.8f);
        mInfoPaint.setTextSize(infoLayout.height * 0.6f);
        generateRect();
        setMeasuredDimension(itemLayout.width, itemLayout.height);
    }

    private void generateRect() {
        // The vertical value splits the free space evenly: (112 - 45) / 2 = 33 design units before
        // scaling.
        mAvatarRect = avatarLayout.getRect(0, (itemLayout.height - avatarLayout.height) / 2);
    }

    @Override
    public void updateImageViewFinish(boolean result, ImageView v, String url,
                                      Bitmap bmp) {
    }

    @Override
    public void onClick(View v) {
        // Clicks before any data is set are ignored.
        if (mStarNode != null) {
            ControllerManager.getInstance().openStarActivityDetailController(mStarNode);
        }
    }

    @Override
    public void loadImageFinish(boolean result, String uri, Bitmap bmp,
                                int width, int height) {
        if (result) {
            invalidate();
        }
    }
}
