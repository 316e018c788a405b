/*
 * Draws one row of a star ranking by hand on the canvas: a round avatar, a numbered rank badge,
 * the star's nickname and a bottom separator. The row gets its StarNode through a "content" update
 * and its rank through "position", which is the zero-based list index plus one. Sizes come from a
 * 480 by 800 design layout that onMeasure scales, and onMeasure also sets the text sizes and
 * caches the rectangles onDraw uses. Missing avatars are fetched asynchronously and the row
 * repaints when the matching image arrives; a click opens the star's home page.
 */
package fm.qtstar.qtradio.view.starrankviews;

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

import java.util.Locale;

public class StarRankItemView extends QtListItemView implements ImageLoaderHandler {

    private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800,
            480, 800, 0, 0, ViewLayout.FILL);
    /**
     * Row 115 design units tall; the other child layouts place their pieces inside it by left and
     * top margin.
     */
    private final ViewLayout itemLayout = standardLayout.createChildLT(480, 115, 0, 0,
            ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout avatarLayout = itemLayout.createChildLT(84, 84, 20, 15,
            ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout rankLayout = itemLayout.createChildLT(32, 32, 124, 20,
            ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout signInLayout = itemLayout.createChildLT(90, 40, 352, 25,
            ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout nameLayout = itemLayout.createChildLT(200, 32, 160, 20,
            ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout iconLayout = itemLayout.createChildLT(26, 20, 124, 60,
            ViewLayout.SCALE_FLAG_SLTCW);
    /**
     * The separator starts at the rank's left margin, so it runs under the text column but not
     * under the avatar.
     */
    private final ViewLayout lineLayout = itemLayout.createChildLT(480, 2, 124, 0,
            ViewLayout.SCALE_FLAG_SLTCW);

    /**
     * Key for the default-avatar bitmap cache; the one-argument constructor leaves it at -25,
     * while the list passes its own hash code.
     */
    private int mHash = -25;
    private Paint mPaint;
    private Paint mNamePaint;
    private Paint mFansPaint;
    private Paint mRedPaint;
    private Paint mYellowPaint;
    private Paint mRankPaint;
    private Paint mLinePaint;
    private Rect mAvatarRect;
    private Rect mRankRect;
    private Rect mButtonRect;

    private StarNode mNode;
    private Rect mTextBound;
    /**
     * One-based rank shown in the badge; 0 until the first "position" update.
     */
    private int mRank = 0;

    public StarRankItemView(Context context) {
        super(context);
        mPaint = new Paint();
        mNamePaint = new Paint();
        mFansPaint = new Paint();
        mRedPaint = new Paint();
        mYellowPaint = new Paint();
        mRankPaint = new Paint();
        mLinePaint = new Paint();
        mAvatarRect = new Rect();
        mRankRect = new Rect();
        mButtonRect = new Rect();
        mTextBound = new Rect();
    }

    /**
     * Only this constructor sets the paint colors and the click listener; the one-argument form
     * leaves them unset.
     */
    public StarRankItemView(Context context, int hash) {
        this(context);
        this.mHash = hash;
        mRedPaint.setColor(0xFFf94b19);
        mYellowPaint.setColor(0xFFf9b719);
        mRankPaint.setColor(0xFFffffff);
        mLinePaint.setColor(0xFFdedde0);
        this.setOnClickListener(this);
    }

    @Override
    public void update(String id, Object parameter) {
        if (id.equalsIgnoreCase("content")) {
            // Stores the node without invalidating; in this method only the "position" update
            // triggers a repaint.
            mNode = (StarNode) parameter;
        } else if (id.equalsIgnoreCase("position")) {
            // Position 0 becomes rank 1.
            mRank = ((Integer) parameter) + 1;
            this.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a node has been set.
        if (mNode != null) {
            canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
            canvas.save();
            drawAvatar(canvas);
            drawRank(canvas);
            drawName(canvas);
            drawSignIn(canvas);
            drawLine(canvas);

            canvas.restore();
        }
    }

    private void drawAvatar(Canvas canvas) {
        // A null or empty avatar URL goes straight to the default image.
        if ((mNode.avatar != null) && !mNode.avatar.equalsIgnoreCase("")) {
            Bitmap bmp = ImageLoader.getInstance().getImage(mNode.avatar, avatarLayout.width,
                    avatarLayout.height);
            if (bmp == null) {
                // On a cache miss the default is drawn now and a load starts with this row as
                // handler, and loadImageFinish repaints when it completes.
                drawDefaultAvatar(canvas);
                ImageLoader.getInstance().loadImage(mNode.avatar, null, this, avatarLayout.width,
                        avatarLayout.height, this);
            } else {
                // The bitmap is rounded again on every draw.
                Bitmap bitmap = SkinManager.getRoundBitmap(bmp);
                canvas.drawBitmap(bitmap, null, mAvatarRect, mPaint);
            }
        } else {
            drawDefaultAvatar(canvas);
        }

    }

    private void drawDefaultAvatar(Canvas canvas) {
        Bitmap avatarBitmap = BitmapResourceCache.getInstance().getResourceCacheByParent(
                getResources(), mHash, R.drawable.starmusic_default);
        Bitmap bitmap = SkinManager.getRoundBitmap(avatarBitmap);
        canvas.drawBitmap(bitmap, null, mAvatarRect, mPaint);
    }

    private void drawRank(Canvas canvas) {
        // Ranks 1 to 3 get the red badge, and every other rank gets the yellow one.
        canvas.drawRect(mRankRect, (mRank <= 3) ? mRedPaint : mYellowPaint);
        // Two digits, zero-padded: rank 3 gives "03", rank 12 gives "12".
        String title = String.format(Locale.US, "%02d", mRank);
        mRankPaint.getTextBounds(title, 0, title.length(), mTextBound);
        // Centres the text in the badge from its measured bounds: for a 32-unit badge and bounds
        // left 1, right 19, top -12, bottom 0, x is leftMargin + (32-1-19)/2 = leftMargin + 6 and
        // the baseline is topMargin + (32+12)/2 = topMargin + 22.
        canvas.drawText(
                title,
                rankLayout.leftMargin
                        + (rankLayout.width - mTextBound.left - mTextBound.right) / 2,
                rankLayout.topMargin
                        + (rankLayout.height - mTextBound.top - mTextBound.bottom) / 2, mRankPaint);
    }

    private void drawName(Canvas canvas) {
        String title = mNode.nick;
        // Only the vertical bounds are used: the name is left-aligned at the margin and centred
        // vertically in its band, the same way as the rank.
        mNamePaint.getTextBounds(title, 0, title.length(), mTextBound);
        canvas.drawText(
                title,
                nameLayout.leftMargin,
                nameLayout.topMargin + (nameLayout.height - mTextBound.top - mTextBound.bottom)
                        / 2, mNamePaint);
    }

    private void drawLine(Canvas canvas) {
        // The stroke is centred at height minus half the line height, so it sits flush with the
        // bottom edge; for a row of 115 and a line of 2 it is drawn at y 114 and covers 113 to
        // 115.
        canvas.drawLine(lineLayout.leftMargin, itemLayout.height - lineLayout.height / 2f,
                itemLayout.width, itemLayout.height - lineLayout.height / 2f, mLinePaint);
    }

    private void drawSignIn(Canvas canvas) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int w = MeasureSpec.getSize(widthMeasureSpec);
        final int h = MeasureSpec.getSize(heightMeasureSpec);
        standardLayout.scaleToBounds(w, h);
        itemLayout.scaleToBounds(standardLayout);
        avatarLayout.scaleToBounds(itemLayout);
        rankLayout.scaleToBounds(itemLayout);
        signInLayout.scaleToBounds(itemLayout);
        nameLayout.scaleToBounds(itemLayout);
        iconLayout.scaleToBounds(itemLayout);
        lineLayout.scaleToBounds(itemLayout);

        // Text sizes follow the scaled band heights: 0.8 of the name band and 0.6 of the badge.
        mNamePaint.setTextSize(nameLayout.height * 0.8f);
        mRankPaint.setTextSize(rankLayout.height * 0.6f);
        mLinePaint.setStrokeWidth(lineLayout.height);

        // Rectangles are rebuilt on each measure so onDraw uses the current scale.
        generateRect();
        // The row reports its own scaled size rather than the height it was offered, so all rows
        // come out the same height.
        this.setMeasuredDimension(itemLayout.width, itemLayout.height);
    }

    private void generateRect() {
        mAvatarRect = avatarLayout.getRect();
        mButtonRect = signInLayout.getRect();
        mRankRect = rankLayout.getRect();
    }

    @Override
    public void updateImageViewFinish(boolean succeed, ImageView imageView, String url,
            Bitmap bitmap) {
    }

    @Override
    public void loadImageFinish(boolean succeed, String url, Bitmap bitmap, int type, int id) {
        // The URL check ignores results for an avatar this row no longer shows, for example after
        // the row was reused for another star.
        if (succeed && mNode != null && mNode.avatar != null
                && mNode.avatar.equalsIgnoreCase(url)) {
            this.invalidate();
        }
    }

    @Override
    protected void onQtItemClick(View v) {
        if(mNode!=null){
            ControllerManager.getInstance().openStarHomePageController(mNode);
        }
    }

}
