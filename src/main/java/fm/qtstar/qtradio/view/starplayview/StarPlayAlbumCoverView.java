/*
 * Draws the cover art for the node handed in through update. It picks an image URL from a program
 * node or, failing that, from its star or billboard parent, and onDraw renders it in one of three
 * styles. With no URL, or while the image is still loading, a shadow and a default picture fill
 * the centred parent area. A picture exactly twice as wide as tall is drawn rounded over the
 * shadow. Any other picture becomes a rounded square with an album strip beside it and a cover
 * overlay on its top part. onMeasure builds every rectangle the drawing uses, and loadImageFinish
 * redraws when a load for the current URL completes.
 */
package fm.qtstar.qtradio.view.starplayview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.utils.ImageLoader;
import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.BillboardNode;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.SkinManager;

public class StarPlayAlbumCoverView extends ViewImpl implements ImageLoaderHandler {

    /**
     * The base design is 480x320; the child layouts below are sized in that space and rescaled to
     * the real bounds in onMeasure.
     */
    private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 320, 480, 320, 0, 0,
            ViewLayout.FILL);
    private final ViewLayout avatarLayout = standardLayout.createChildLT(313, 313, 75, 0, ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout parentCoverLayout = standardLayout.createChildLT(450, 232, 0, 0,
            ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout programAvatarLayout = parentCoverLayout.createChildLT(441, 221, 0, 0,
            ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout albumLayout = avatarLayout.createChildLT(46, 288, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout coverLayout = avatarLayout.createChildLT(313, 172, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout roundLayout = avatarLayout.createChildLT(3, 3, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);

    private Paint mPaint;
    private Rect mAvatarRect;
    private Rect mAlbumRect;
    private Rect mCoverRect;
    private Rect mParentRect;
    private Rect mProgramAvatarRect;
    /**
     * URL of the picture to show; null or empty means the default picture is drawn, and finished
     * loads are compared with it.
     */
    private String mAvatarUrl;

    public StarPlayAlbumCoverView(Context context) {
        super(context);
        mPaint = new Paint();
        mAvatarRect = new Rect();
        mAlbumRect = new Rect();
        mCoverRect = new Rect();
        mParentRect = new Rect();
        mProgramAvatarRect = new Rect();
        mAvatarUrl = "";
    }

    @Override
    public void update(String command, Object parameter) {
        if (command.equalsIgnoreCase("setData")) {
            Node node = (Node) parameter;
            // Reset first, so a non-program node, or a program with no usable picture, shows the
            // default instead of the previous node's image.
            mAvatarUrl = "";
            if (node.nodeName.equalsIgnoreCase("program")) {
                mAvatarUrl = ((ProgramNode) node).pic;
                if (mAvatarUrl == null || mAvatarUrl.equalsIgnoreCase("")) {
                    // For contentType 2 the picture comes from the parent node: a star's avatar or
                    // a billboard's thumb; any other parent leaves the URL null or empty.
                    if (((ProgramNode) node).contentType == 2) {
                        Node parent = node.parent;
                        // With no parent the URL stays empty, so the redraw shows the default.
                        if (parent == null) {
                            invalidate();
                            return;
                        }
                        if (parent.nodeName.equalsIgnoreCase("star")) {
                            mAvatarUrl = ((StarNode) parent).avatar;
                        } else if (parent.nodeName.equalsIgnoreCase("billboard")) {
                            mAvatarUrl = ((BillboardNode) parent).thumb;
                        }
                    } else {
                        // Other programs fall back to the parent background picture, then to a
                        // billboard parent's thumb if that is also missing.
                        mAvatarUrl = ((ProgramNode) node).parentbackgroundpic;
                        if ((mAvatarUrl == null || mAvatarUrl.equalsIgnoreCase("")) && node.parent != null
                                && node.parent.nodeName.equalsIgnoreCase("billboard")) {
                            mAvatarUrl = ((BillboardNode) node.parent).thumb;
                        }
                    }
                }
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
        canvas.save();
        drawParentAvatar(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        standardLayout.scaleToBounds(sizeWidth, sizeHeight);
        avatarLayout.scaleToBounds(standardLayout);
        parentCoverLayout.scaleToBounds(standardLayout);
        programAvatarLayout.scaleToBounds(parentCoverLayout);
        // If the scaled avatar would be taller than the view, it keeps the 313:320 ratio to the
        // view height and is made as wide as the view is tall; a 300-pixel-high view gives 293
        // high by 300 wide (300*313/320 = 293.4, truncated). The album, cover and corner layouts
        // are scaled after this, so they read the clamped avatar.
        if (avatarLayout.height > standardLayout.height) {
            avatarLayout.height = standardLayout.height * 313 / 320;
            avatarLayout.width = standardLayout.height;
        }
        albumLayout.scaleToBounds(avatarLayout);
        coverLayout.scaleToBounds(avatarLayout);
        roundLayout.scaleToBounds(avatarLayout);
        generateRect();
        this.setMeasuredDimension(standardLayout.width, standardLayout.height);
    }

    private void drawParentAvatar(Canvas canvas) {
        if (mAvatarUrl == null || mAvatarUrl.equalsIgnoreCase("")) {
            drawShadow(canvas);
            Bitmap shadow = BitmapResourceCache.getInstance().getResourceCache(getResources(), this,
                    R.drawable.starplay_defaultparent);
            canvas.drawBitmap(shadow, null, mParentRect, mPaint);
            return;
        }
        // A null result is treated as not loaded yet: the default is drawn now, and loadImage is
        // started with this view as the handler, which leads to a redraw through loadImageFinish.
        Bitmap avatar = ImageLoader.getInstance().getImage(mAvatarUrl, programAvatarLayout.width,
                programAvatarLayout.height);
        if (avatar == null) {
            drawShadow(canvas);
            Bitmap shadow = BitmapResourceCache.getInstance().getResourceCache(getResources(), this,
                    R.drawable.starplay_defaultparent);
            canvas.drawBitmap(shadow, null, mParentRect, mPaint);
            ImageLoader.getInstance().loadImage(mAvatarUrl, null, this, programAvatarLayout.width,
                    programAvatarLayout.height, this);
            return;
        }
        // 2:1 artwork is shown as a wide program picture instead of an album sleeve
        if (avatar.getWidth() == 2 * avatar.getHeight()) {
            drawShadow(canvas);
            canvas.drawBitmap(
                    SkinManager.getRoundedCornerBitmap(avatar, roundLayout.width, true),
                    null, mProgramAvatarRect, mPaint);
            return;
        }
        // The avatar is drawn first, then the album strip beside it and the cover overlay on top,
        // so this order sets the layering.
        canvas.drawBitmap(SkinManager.getRoundedCornerBitmap(avatar, roundLayout.width, true),
                null, mAvatarRect, mPaint);
        drawAlbum(canvas);
        drawCover(canvas);
    }

    private void drawShadow(Canvas canvas) {
        Bitmap shadow = BitmapResourceCache.getInstance().getResourceCache(getResources(), this,
                R.drawable.starplay_shadow);
        canvas.drawBitmap(shadow, null, mParentRect, mPaint);
    }

    private void drawAlbum(Canvas canvas) {
        Bitmap album = BitmapResourceCache.getInstance().getResourceCache(getResources(), this,
                R.drawable.starplay_album);
        canvas.drawBitmap(album, null, mAlbumRect, mPaint);
    }

    private void drawCover(Canvas canvas) {
        Bitmap cover = BitmapResourceCache.getInstance().getResourceCache(getResources(), this,
                R.drawable.starplay_cover);
        canvas.drawBitmap(cover, null, mCoverRect, mPaint);
    }

    private void generateRect() {

        // The avatar and album strip are centred together as a pair. At the 480x320 base size,
        // left = (480-313-46)/2 = 60, giving an avatar of 60..373 by 3..316 and an album strip of
        // 373..419 by 16..304.
        int left = (standardLayout.width - avatarLayout.width - albumLayout.width) / 2;
        mAvatarRect = new Rect(left, (standardLayout.height - avatarLayout.height) / 2, left + avatarLayout.width,
                (standardLayout.height + avatarLayout.height) / 2);
        mAlbumRect = new Rect(mAvatarRect.right, (standardLayout.height - albumLayout.height) / 2, mAvatarRect.right
                + albumLayout.width, (standardLayout.height + albumLayout.height) / 2);
        // The cover overlay spans the avatar's width but covers only its top coverLayout.height
        // pixels (172 of 313 at base size).
        mCoverRect = new Rect(mAvatarRect.left, mAvatarRect.top, mAvatarRect.right, mAvatarRect.top
                + coverLayout.height);
        // Both rectangles are centred in the view; at base size they are 15..465 by 44..276 and
        // 19..460 by 49..270, so the wide picture sits inside the shadow area.
        mParentRect = new Rect((standardLayout.width - parentCoverLayout.width) / 2,
                (standardLayout.height - parentCoverLayout.height) / 2, (standardLayout.width + parentCoverLayout.width)
                        / 2, (standardLayout.height + parentCoverLayout.height) / 2);
        mProgramAvatarRect = new Rect((standardLayout.width - programAvatarLayout.width) / 2,
                (standardLayout.height - programAvatarLayout.height) / 2, (standardLayout.width + programAvatarLayout.width)
                        / 2, (standardLayout.height + programAvatarLayout.height) / 2);
    }

    @Override
    public void updateImageViewFinish(boolean success, ImageView imageView, String imageUrl, Bitmap bitmap) {

    }

    @Override
    public void loadImageFinish(boolean success, String imageUrl, Bitmap bitmap, int width, int height) {
        // Only a successful load for the URL currently shown triggers a redraw, so results for a
        // URL set by an earlier node are ignored.
        if (success) {
            if (mAvatarUrl != null && mAvatarUrl.equalsIgnoreCase(imageUrl)) {
                invalidate();
            }
        }
    }

}
