/*
 * Draws a node's detail panel: a thumbnail across the top, then its wrapped detail text below.
 * update stores the node and requests layout, because the measured height depends on the text.
 * onMeasure scales the layouts, resets mAvatarRect and imageHeight to the full image box, builds
 * the StaticLayout kept in mLayout, and reports thumb height plus text height. onDraw takes the
 * thumbnail from ImageLoader, fits it into mAvatarRect by aspect ratio, and draws mLayout below
 * getThumbHeight. A bitmap that is not cached yet is requested asynchronously, and loadImageFinish
 * repaints once it arrives.
 */
package fm.qtstar.qtradio.view.staractivityview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.ImageView;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.utils.ImageLoader;
import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.StarActivityNode;
import fm.qtstar.qtradio.manager.SkinManager;

public class StarActivityInfoView extends ViewImpl implements ImageLoaderHandler {
    private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);
    /**
     * Image box of 464x320 design units; its topMargin also sets the gap above and below the image
     * in getThumbHeight.
     */
    private final ViewLayout avatarLayout = standardLayout.createChildLT(464, 320, 8, 10, ViewLayout.SCALE_FLAG_SLTCW);
    /**
     * Its width is the wrap width for the detail text and its height sets the text size; the
     * text's x offset comes from centering this width, not from its margin.
     */
    private final ViewLayout contentLayout = standardLayout.createChildLT(464, 30, 10, 0, ViewLayout.SCALE_FLAG_SLTCW);
    private final Paint mPaint = new Paint();
    private final TextPaint mContentPaint = new TextPaint();

    private Node mStarNode;
    /**
     * Rebuilt on every measure pass that has a node; while it is null, drawContent draws nothing.
     */
    private StaticLayout mLayout;
    private Rect mAvatarRect = new Rect();
    /**
     * Set to the full box height on each measure, then lowered by drawAvatar when a wide bitmap is
     * fitted.
     */
    private int imageHeight;

    public StarActivityInfoView(Context context) {
        super(context);
        mContentPaint.setColor(Color.GRAY);
    }

    @Override
    public void close(boolean animation) {
        // Drops bitmap cache entries tied to this view before the base close runs.
        BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
        super.close(animation);
    }

    @Override
    public void update(String type, Object param) {
        if (type.equalsIgnoreCase("setData")) {
            mStarNode = (Node) param;
            // requestLayout rather than invalidate, since a new node changes the text and so the
            // measured height.
            requestLayout();
        }
    }

    protected void onDraw(Canvas canvas) {
        if (mStarNode != null) {
            canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
            canvas.save();

            drawAvatar(canvas);
            drawContent(canvas);

            canvas.restore();
        }
    }

    private void drawAvatar(Canvas canvas) {
        String image_url = null;
        if (mStarNode.nodeName.equalsIgnoreCase("staractivity")){
            image_url = ((StarActivityNode) mStarNode).thumb;
        } else if (mStarNode.nodeName.equalsIgnoreCase("activity")){
            image_url = ((StarActivityNode) mStarNode).thumb;
        }
        // A null or empty URL draws no image, and getThumbHeight then leaves only the top margin.
        if (image_url != null && !image_url.equalsIgnoreCase("")) {
            Bitmap mBmp = ImageLoader.getInstance().getImage(image_url, avatarLayout.width, avatarLayout.height);
            if (mBmp == null) {
                // On a cache miss, loading starts with this view as handler and nothing is drawn
                // this pass; loadImageFinish invalidates to draw again.
                ImageLoader.getInstance().loadImage(image_url, null, this, avatarLayout.width, avatarLayout.height, this);
            } else {
                int height = mBmp.getHeight();
                int width = mBmp.getWidth();
                float scale_hw = (float) width / (float) height;
                // The first draw after a measure compares against the full box ratio; once fitted,
                // the rect already has about the bitmap's ratio, so later draws normally keep it.
                float scale_rect = (float) mAvatarRect.width() / (float) mAvatarRect.height();
                if (scale_hw != scale_rect) {
                    // Example with a 464x320 box (ratio 1.45): an 800x400 bitmap (ratio 2.0) is
                    // wider, so it spans the full width with height 464 / 2.0 = 232, top-aligned.
                    if (scale_hw > scale_rect) {
                        int new_height = (int) ((float) avatarLayout.width / scale_hw);
                        mAvatarRect.set(avatarLayout.leftMargin, avatarLayout.topMargin,
                                avatarLayout.leftMargin + avatarLayout.width,
                                avatarLayout.topMargin + new_height);
                        imageHeight = new_height;
                    } else {
                        // A taller bitmap, e.g. 300x600 (ratio 0.5), gets width 320 * 0.5 = 160
                        // and margin 232 - 80 = 152, which centers it at full box height;
                        // imageHeight stays the box height.
                        int new_width = (int) ((float) avatarLayout.height * scale_hw);
                        int margin = avatarLayout.width / 2 - new_width / 2;
                        mAvatarRect.set(avatarLayout.leftMargin + margin, avatarLayout.topMargin,
                                avatarLayout.leftMargin + margin + new_width,
                                avatarLayout.topMargin + avatarLayout.height);
                    }
                }
                canvas.drawBitmap(mBmp, null, mAvatarRect, mPaint);
            }
        }
    }

    private void drawContent(Canvas canvas) {
        if (mLayout != null) {
            int cnt = canvas.save();
            // The x offset centers the text column at (480 - 464) / 2 = 8 design units; y starts
            // just below the image area.
            canvas.translate((standardLayout.width - contentLayout.width) / 2f, getThumbHeight());
            mLayout.draw(canvas);
            canvas.restoreToCount(cnt);
        }
    }
    private int getThumbHeight() {
        String image_url = null;
        if (mStarNode.nodeName.equalsIgnoreCase("staractivity")){
            image_url = ((StarActivityNode) mStarNode).thumb;
        } else if (mStarNode.nodeName.equalsIgnoreCase("activity")){
            image_url = ((StarActivityNode) mStarNode).thumb;
        }
        if (image_url != null && !image_url.equalsIgnoreCase("")){
            // The top margin is counted above and below the image: with margin 10 and image height
            // 320, the text starts at 340.
            return avatarLayout.topMargin * 2 + imageHeight;
        } else {
            return avatarLayout.topMargin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        avatarLayout.scaleToBounds(standardLayout);
        contentLayout.scaleToBounds(standardLayout);
        // Text is 70% of the 30-unit line height, i.e. 21 design units before scaling.
        mContentPaint.setTextSize(contentLayout.height * 0.7f);
        // Must run before getContentHeight, so the measured height counts the full box height even
        // if drawAvatar later shrinks imageHeight.
        generateRect();

        setMeasuredDimension(standardLayout.width, getContentHeight());
    }

    private int getContentHeight() {
        if (mStarNode == null) {
            // With no node yet, the view reports a 1-pixel height and mLayout stays unchanged.
            return 1;
        }
        int height = getThumbHeight();
        String content = "";
        if (mStarNode.nodeName.equalsIgnoreCase("staractivity")){
            content = ((StarActivityNode) mStarNode).detail;
        } else if (mStarNode.nodeName.equalsIgnoreCase("activity")){
            content = ((StarActivityNode) mStarNode).detail;
        }
        // Wraps the detail text at the content width with 1.5x line spacing plus 0.5 extra pixels
        // and no font padding; drawContent draws this same instance.
        mLayout = new StaticLayout(content, mContentPaint, contentLayout.width, Layout.Alignment.ALIGN_NORMAL, 1.5f, 0.5f, false);
        height += mLayout.getHeight();
        return height;
    }

    private void generateRect() {
        mAvatarRect = avatarLayout.getRect();
        imageHeight = avatarLayout.height;
    }

    @Override
    public void updateImageViewFinish(boolean result, ImageView v, String url,
                                      Bitmap bmp) {
    }

    @Override
    public void loadImageFinish(boolean result, String uri, Bitmap bmp,
                                int width, int height) {
        // Only a successful load triggers a redraw.
        if (result) {
            invalidate();
        }
    }
}
