/*
 * Draws the header of a billboard node: an orange fill, a thumbnail framed by mask bitmaps, a
 * title, and a song count. Until update("setHeadData") supplies a node, nothing is painted.
 * onMeasure scales the layouts and builds the icon and mask rects, which every onDraw then reuses.
 * Resource bitmaps are fetched from BitmapResourceCache with this view as owner, and close
 * releases them.
 */
package fm.qtstar.qtradio.view.musicrank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.utils.ImageLoader;
import fm.qingting.framework.utils.ImageLoaderHandler;
import fm.qingting.framework.view.ViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.BillboardNode;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.SkinManager;

import java.util.List;

public class MusicHeaderView extends ViewImpl implements View.OnClickListener, ImageLoaderHandler{

	private BillboardNode mNode;
	
	private final ViewLayout standardLayout=ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);
	/**
	 * The mask frame is 96x96 at (12,12). The icon is 86x86, 5 units inside the mask, which leaves
	 * a 5-unit border on each side.
	 */
	private final ViewLayout maskLayout=standardLayout.createChildLT(96, 96, 12, 12, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout iconLayout=maskLayout.createChildLT(86, 86, 5, 5, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout titleLayout=standardLayout.createChildLT(200, 50, 135, 25, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout descLayout=standardLayout.createChildLT(200, 50, 135, 80, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout buttonLayout=standardLayout.createChildLT(90, 45, 368, 25, ViewLayout.SCALE_FLAG_SLTCW);
	
	private Paint mPaint=new Paint();
	private Paint mTitlePaint=new Paint();
	private Paint mDescPaint=new Paint();
	private Rect mIconRect=new Rect();
	private Rect mMaskRect=new Rect();
	private Rect mTextBound=new Rect();

	public MusicHeaderView(Context context) {
		super(context);
		
		// Same colour drawBackground fills with.
		mPaint.setColor(0xFFF94D18);
		
		mTitlePaint.setColor(Color.WHITE);
		mDescPaint.setColor(Color.WHITE);
	}

	@Override
	public void onClick(View view) {
		
	}

	@Override
	public void close(boolean needAnimation) {
		// Releases the resource bitmaps this view fetched from the cache.
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(needAnimation);
	}

	@Override
	public void update(String id, Object object) {
		if(id.equalsIgnoreCase("setHeadData")){
			// The node is held by reference; invalidate repaints with its current fields.
			mNode=(BillboardNode) object;
			invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Before setHeadData, not even the background is drawn.
		if(mNode==null){
			return;
		}
		
		canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());
		canvas.save();
		
		drawBackground(canvas);
		drawIcon(canvas);
		drawTitle(canvas);
		drawDesc(canvas);
		drawButton(canvas);
		
		canvas.restore();
	}
	
	private void drawBackground(Canvas canvas){
		canvas.drawColor(0xFFF94D18);
	}
	
	private void drawIcon(Canvas canvas){
		// A null or empty thumb shows only the default picture, with no frame mask.
		if(mNode.thumb==null||mNode.thumb.equalsIgnoreCase("")){
			drawDefaultAvatar(canvas);
		}else{
			Bitmap icon=ImageLoader.getInstance().getImage(mNode.thumb, iconLayout.width, iconLayout.height);
			// Not cached yet: the placeholder is drawn and a load is started, so a later onDraw
			// can take the image through getImage.
			if(icon==null){
				//load images
				drawDefaultAvatar(canvas);
				ImageLoader.getInstance().loadImage(mNode.thumb, null, this, iconLayout.width, iconLayout.height, this);
			}else{
				Bitmap mask=BitmapResourceCache.getInstance().getResourceCache(getResources(), this, R.drawable.starbill_mask);
				canvas.drawBitmap(icon, null, mIconRect, mPaint);
				canvas.drawBitmap(mask, null, mMaskRect, mPaint);
			}
			// This outer mask is drawn over the icon in both branches; when the image is loaded it
			// goes on top of starbill_mask.
			Bitmap mask=BitmapResourceCache.getInstance().getResourceCache(getResources(), this, R.drawable.starbill_mask_o);
			canvas.drawBitmap(mask, null, mMaskRect, mPaint);
		}
	}
	
	private void drawDefaultAvatar(Canvas canvas){
		Bitmap avatar=BitmapResourceCache.getInstance().getResourceCache(getResources(), this, R.drawable.starmusic_default);
		canvas.drawBitmap(avatar, null, mIconRect, mPaint);
	}
	
	private void drawTitle(Canvas canvas){
		String title="未知专辑";
		if(mNode.latestperiod!=null&&!mNode.latestperiod.equalsIgnoreCase("")){
			title=mNode.latestperiod;
		}
		// The baseline is placed one text height below the layout top, so the glyph tops sit near
		// y = 25. Text size is 50*0.5 = 25 at design scale.
		mTitlePaint.getTextBounds(title, 0, title.length(), mTextBound);
		int height=mTextBound.bottom-mTextBound.top;
		canvas.drawText(title, titleLayout.leftMargin, titleLayout.topMargin+height, mTitlePaint);
	}
	
	private void drawDesc(Canvas canvas){
		int cnt=0;
		if(mNode.mProgramsScheduleNode!=null){
			List<ProgramNode> lstNodes=mNode.mProgramsScheduleNode.getCurrLstProgramNodes();
			if(lstNodes!=null){
				cnt=lstNodes.size();
			}
		}
		if(cnt>0){
			// The count comes from the current program list; with no schedule, a null list or zero
			// items, nothing is drawn.
			String desc="共"+String.valueOf(cnt)+"首歌";
			mDescPaint.getTextBounds(desc, 0, desc.length(), mTextBound);
			int height=mTextBound.bottom-mTextBound.top;
			// The baseline follows the bottom of the title slot (25 + 50 = 75) plus the text
			// height, not descLayout's own top. Only the left margin comes from descLayout.
			canvas.drawText(desc, descLayout.leftMargin, titleLayout.topMargin+titleLayout.height+height, mDescPaint);
		}
	}
	
	private void drawButton(Canvas canvas){
		
	}
	
	private void generateRect(){
		// These replace the rects allocated in the field initializers and are rebuilt on every
		// measure, so onDraw allocates no rects.
		mIconRect=iconLayout.getRect(maskLayout);
		mMaskRect=maskLayout.getRect();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec),MeasureSpec.getSize(heightMeasureSpec));
		maskLayout.scaleToBounds(standardLayout);
		iconLayout.scaleToBounds(maskLayout);
		titleLayout.scaleToBounds(standardLayout);
		descLayout.scaleToBounds(standardLayout);
		buttonLayout.scaleToBounds(standardLayout);
		
		mTitlePaint.setTextSize(titleLayout.height*0.5f);
		// 42% of the 50-unit slot gives 21 at design scale.
		mDescPaint.setTextSize(descLayout.height*0.42f);
		
		generateRect();
		
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	public void updateImageViewFinish(boolean success, ImageView imageView, String url, Bitmap image) {
		
	}

	@Override
	public void loadImageFinish(boolean success, String url, Bitmap bitmap, int width,
			int height) {
		
	}

}
