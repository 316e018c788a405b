/*
 * Draws a user panel with a background fill, an avatar under a mask frame, and either the user's
 * name or two login buttons side by side. update("setUser") chooses between these from the
 * UserProfile and redraws. Touch handling highlights the pressed button and calls CloudCenter
 * login on release, but only when the press began on a button and never left it. The avatar is
 * fetched through ImageLoader; loadImageFinish invalidates so that the next onDraw picks it up.
 * drawButtons and getSelectedIndex compute the button positions with the same formula, so hit
 * tests match what is drawn.
 */
package fm.qtstar.qtradio.view.starmyprofile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.ImageView;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.utils.ImageLoader;
import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.social.CloudCenter;
import fm.qingting.qtradio.social.UserProfile;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.SkinManager;

public class StarMyInfoView extends ViewImpl implements ImageLoaderHandler {
    /**
     * A 480x120 reference frame; every rect below is derived from this frame after scaling.
     */
    private final ViewLayout standardLayout = ViewLayout
            .createViewLayoutWithBoundsLT(480, 120, 480, 120, 0, 0,
                    ViewLayout.SCALE_FLAG_SLTCW);
    /**
     * The mask is 96x97 at left 20. The 87x87 avatar sits inside it, the name band starts 135 from
     * the left and 20 down, and each button is 135x45 with leftMargin 20 used as the gap between
     * buttons.
     */
    private final ViewLayout maskLayout = standardLayout.createChildLT(96, 97,
            20, 7, ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout avatarLayout = maskLayout.createChildLT(87, 87, 0,
            0, ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout nameLayout = standardLayout.createChildLT(480,
            40, 135, 20, ViewLayout.SCALE_FLAG_SLTCW);
    private final ViewLayout buttonLayout = standardLayout.createChildLT(135,
            45, 20, 0, ViewLayout.SCALE_FLAG_SLTCW);

    private String avatarUrl;

    private Paint mPaint = new Paint();
    private Paint mBoundPaint = new Paint();
    private Paint mNamePaint = new Paint();
    private Paint mLoginPaint = new Paint();
    private Rect mTextBound = new Rect();
    private Rect mAvatarRect = new Rect();
    private Rect mMaskRect = new Rect();
    private Rect mButtonRect = new Rect();

    private String mName = "";
    private boolean mLoged = false;
    private int mSelectedIndex = -1;// 0为新浪微博，1为腾讯QQ
    /**
     * True only while a press that began on a button is still on that button.
     */
    private boolean mInTouchMode = false;
    private float mLastMotionX = 0, mLastMotionY = 0;

    public StarMyInfoView(Context context) {
        super(context);

        mBoundPaint.setColor(0xffe64c0b);
        mBoundPaint.setStyle(Paint.Style.STROKE);
        mNamePaint.setColor(0xffffffff);
        mLoginPaint.setColor(0xffffffff);
    }

    @Override
    public void update(String type, Object para) {
        if (type.equalsIgnoreCase("setUser")) {
            UserProfile userProfile = (UserProfile) para;
            // Null user info means logged out. The name is cleared and the URL set to null, so
            // onDraw shows the default avatar and the login buttons.
            if (userProfile.getUserInfo() == null) {
                mName = "";
                avatarUrl = null;
                mLoged = false;
            } else {
                // When user info is present, snsInfo must not be null.
                mName = userProfile.getUserInfo().snsInfo.sns_name;
                avatarUrl = userProfile.getUserInfo().snsInfo.sns_avatar;
                mLoged = true;
            }
            invalidate();
        }
    }

    @Override
    public void close(boolean animation) {
        BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
        super.close(animation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
        // Saving and restoring the canvas keeps drawing state from leaking past this view.
        canvas.save();
        drawBg(canvas);
        drawAvatar(canvas);
        if (mLoged)
            drawName(canvas);
        else
            drawButtons(canvas);
        canvas.restore();
    }

    private void drawBg(Canvas canvas) {
        canvas.drawColor(0xfff94d18);
    }

    private void drawAvatar(Canvas canvas) {
        Bitmap avatar;
        // A null or empty URL draws the bundled default avatar, which is not passed through
        // getRoundBitmap.
        if (avatarUrl!=null&& !avatarUrl.equalsIgnoreCase("")) {
            avatar = ImageLoader.getInstance().getImage(avatarUrl,
                    avatarLayout.width, avatarLayout.height);
            if (avatar == null) {
                // draw the placeholder while the avatar loads
                canvas.drawBitmap(SkinManager.getRoundBitmap(BitmapResourceCache
                        .getInstance()
                        .getResourceCache(getResources(), this,
                                R.drawable.morecontent_avatar)), null,
                        mAvatarRect, mPaint);
                // Requests the image with this view as the handler. Each onDraw before the image
                // arrives issues the request again.
                ImageLoader.getInstance().loadImage(avatarUrl, null, this,
                        avatarLayout.width, avatarLayout.height, this);
            } else
                canvas.drawBitmap(SkinManager.getRoundBitmap(avatar), null,
                        mAvatarRect, mPaint);
        } else {
            avatar = BitmapResourceCache.getInstance().getResourceCache(
                    getResources(), this, R.drawable.starmy_defaultavatar);
            canvas.drawBitmap(avatar, null, mAvatarRect, mPaint);
        }
        // The mask is drawn after the avatar, so it overlays it.
        drawMask(canvas);
    }

    private void drawMask(Canvas canvas) {
        Bitmap mask = BitmapResourceCache.getInstance().getResourceCache(
                getResources(), this, R.drawable.starmy_mask);
        canvas.drawBitmap(mask, null, mMaskRect, mPaint);
    }

    private void drawName(Canvas canvas) {
        mNamePaint.getTextBounds(mName, 0, mName.length(), mTextBound);
        // Centres the text's bounds in the name band. For example, a height of 40 with bounds top
        // -18 and bottom 2 gives a baseline of 20+(40+18-2)/2=48, so the text spans 30 to 50
        // around the band's centre at 40.
        canvas.drawText(mName, nameLayout.leftMargin, nameLayout.topMargin
                + (nameLayout.height - mTextBound.top - mTextBound.bottom) / 2,
                mNamePaint);
    }

    private void drawButtons(Canvas canvas) {
        // Centres the pair of buttons in the space right of the mask. At reference size the mask's
        // right is 116, giving (480+116-20)/2-135=153, so the buttons span 153 to 288 and 308 to
        // 443, both centred on 298.
        int offset = (standardLayout.width + mMaskRect.right
                - buttonLayout.leftMargin) / 2 - buttonLayout.width;
        drawLoginButton(canvas, "新浪微博登录", offset, mSelectedIndex == 0);
        offset += buttonLayout.leftMargin + buttonLayout.width;
        drawLoginButton(canvas, "腾讯QQ登录", offset, mSelectedIndex == 1);
    }

    private void drawLoginButton(Canvas canvas, String platform, int offset,
            boolean highligh) {
        Bitmap button = BitmapResourceCache.getInstance().getResourceCache(
                getResources(), this,
                highligh ? R.drawable.starmy_loginbutton_s
                        : R.drawable.starmy_loginbutton);
        // The shared rect is moved only for this draw and then moved back, so it stays at x=0 for
        // the next button and for hit tests.
        mButtonRect.offset(offset, 0);
        canvas.drawBitmap(button, null, mButtonRect, mPaint);
        mButtonRect.offset(-offset, 0);
        mLoginPaint.getTextBounds(platform, 0, platform.length(), mTextBound);
        // The label is centred horizontally by its bounds within the button, and centred
        // vertically on the whole panel height.
        canvas.drawText(platform, offset + (buttonLayout.width - mTextBound.left
                - mTextBound.right) / 2, (standardLayout.height
                - mTextBound.top - mTextBound.bottom) / 2, mLoginPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        standardLayout.scaleToBounds(w, h);
        maskLayout.scaleToBounds(standardLayout);
        avatarLayout.scaleToBounds(maskLayout);
        nameLayout.scaleToBounds(standardLayout);
        buttonLayout.scaleToBounds(standardLayout);
        // The text sizes follow the scaled layouts: 60% of the name band and 40% of the button
        // height.
        mNamePaint.setTextSize(nameLayout.height * 0.6f);
        mLoginPaint.setTextSize(buttonLayout.height * 0.4f);
        // The rects depend on the scaled sizes, so they must be rebuilt after every scale; before
        // the first measure they are empty.
        generateRect();

        // 设置画笔宽度
        mBoundPaint.setStrokeWidth(avatarLayout.topMargin);
        this.setMeasuredDimension(standardLayout.width, standardLayout.height);
    }

    private void generateRect() {
        // The mask is centred vertically with integer division; at reference size it spans
        // (120-97)/2=11 down to 108.
        mMaskRect = new Rect(maskLayout.leftMargin,
                (standardLayout.height - maskLayout.height) / 2,
                maskLayout.leftMargin + maskLayout.width, (standardLayout.height + maskLayout.height) / 2);
        // The avatar is centred in the mask; at reference size it sits at left 20+(96-87)/2=24 and
        // top (120-87)/2=16.
        int left = maskLayout.leftMargin
                + (maskLayout.width - avatarLayout.width) / 2;
        int top = (standardLayout.height - avatarLayout.height) / 2;
        mAvatarRect = new Rect(left, top, left + avatarLayout.width, top
                + avatarLayout.height);
        // Only the top and bottom of this rect stay fixed (37 to 82 at reference); x is shifted
        // per button when drawing.
        mButtonRect = new Rect(0, (standardLayout.height - buttonLayout.height) / 2,
                buttonLayout.width, (standardLayout.height + buttonLayout.height) / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When logged in, touches are ignored, but the method still returns true and so consumes
        // them.
        if (!mLoged) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInTouchMode = true;
                mLastMotionX = event.getX();
                mLastMotionY = event.getY();
                // A press outside both buttons turns tracking off, so the matching UP does
                // nothing.
                mSelectedIndex = getSelectedIndex();
                if (mSelectedIndex > -1)
                    invalidate();
                else
                    mInTouchMode = false;
                break;
            case MotionEvent.ACTION_UP:
                // Login fires only if tracking survived from DOWN. Index 0 calls login(1), and any
                // other selected index calls login(2).
                if (mInTouchMode) {
                    if (mSelectedIndex > -1) {
                        if (mSelectedIndex == 0) {
                            CloudCenter.getInstance().login(1);
                        } else {
                            CloudCenter.getInstance().login(2);
                        }

                        mSelectedIndex = -1;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInTouchMode) {
                    mLastMotionX = event.getX();
                    mLastMotionY = event.getY();
                    // Moving off the pressed button, including onto the other one, abandons the
                    // press and clears the highlight.
                    int temp = getSelectedIndex();
                    if (temp != mSelectedIndex) {
                        mInTouchMode = false;
                        mSelectedIndex = -1;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears the highlight but leaves mInTouchMode set; the next DOWN resets
                // it.
                if (mInTouchMode && mSelectedIndex > -1) {
                    mSelectedIndex = -1;
                    invalidate();
                }
                break;
            default:
                break;
            }
        }

        return true;
    }

    private int getSelectedIndex() {
        // Must match the offset formula in drawButtons. Strict comparisons mean a touch exactly on
        // an edge selects nothing.
        int left = (standardLayout.width + mMaskRect.right
                - buttonLayout.leftMargin) / 2 - buttonLayout.width;
        if (mLastMotionX > left && mLastMotionX < left + buttonLayout.width) {
            if (mLastMotionY > mButtonRect.top
                    && mLastMotionY < mButtonRect.bottom)
                return 0;
        }
        left = left + buttonLayout.width + buttonLayout.leftMargin;
        if (mLastMotionX > left && mLastMotionX < left + buttonLayout.width) {
            if (mLastMotionY > mButtonRect.top
                    && mLastMotionY < mButtonRect.bottom)
                return 1;
        }
        return -1;
    }

    @Override
    public void updateImageViewFinish(boolean success, ImageView v,
            String url, Bitmap d) {
    }

    @Override
    public void loadImageFinish(boolean success, String url, Bitmap d,
            int width, int height) {
        // Redraws whether or not the load succeeded; if getImage still returns nothing, drawAvatar
        // shows the placeholder and requests the image again.
        invalidate();
    }
}
