/*
 * Draws one row of the bill list: the name of a custom category node on a centered button bitmap.
 * The bitmap switches to its pressed variant while the row is pressed. The node arrives through
 * update with type content, and until then the row draws nothing and ignores clicks. A click sends
 * addTo with the node to the event handler, and the popup receives it as an itemCallback.
 */
package fm.qtstar.qtradio.view.popviews.addbill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.QtListItemView;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.CustomCategoryNode;
import fm.qtstar.qtradio.R;
import fm.qtstar.qtradio.manager.SkinManager;

public class AddBillItemView extends QtListItemView{

	private final ViewLayout standardLayout=ViewLayout.createViewLayoutWithBoundsLT(450, 800, 450, 800, 0, 0, ViewLayout.FILL);
	private final ViewLayout itemLayout=standardLayout.createChildLT(450, 75, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout buttonLayout=itemLayout.createChildLT(436, 70, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout nameLayout=itemLayout.createChildLT(300, 40, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private Paint titlePaint=new Paint(),mPaint=new Paint();
	private Rect textBound=new Rect(),mButtonRect=new Rect();
	/**
	 * Bitmap cache key. It stays -40 unless the popup passes its hash code through the
	 * two-argument constructor.
	 */
	private int mHash=-40;
	private CustomCategoryNode mNode=null;
	
	private DrawFilter filter;
	
	public AddBillItemView(Context context) {
		super(context);
		titlePaint.setColor(0xff888888);
		filter=SkinManager.getInstance().getDrawFilter();
		
		setItemSelectedEnable();
		setOnClickListener(this);
	}
	public AddBillItemView(Context context,int hash) {
		this(context);
		mHash=hash;
	}
	
	@Override
	public void close(boolean animation) {
// recycle resources
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(viewWidth, viewHeight);
		itemLayout.scaleToBounds(standardLayout);
		buttonLayout.scaleToBounds(itemLayout);
		nameLayout.scaleToBounds(itemLayout);

		// The text size follows the scaled name row, 40 * 0.55 = 22 at standard scale.
		titlePaint.setTextSize(nameLayout.height*0.55f);
		
		generateRect();
		// Each row is one item high, and the list stacks these rows.
		setMeasuredDimension(standardLayout.width, itemLayout.height);
	}
	
	private void generateRect(){
		// Centers the button in the row, giving (7, 2, 443, 72) for the standard 450x75 row and
		// 436x70 button.
		mButtonRect=new Rect((itemLayout.width-buttonLayout.width)/2, (itemLayout.height-buttonLayout.height)/2
				, (itemLayout.width+buttonLayout.width)/2, (itemLayout.height+buttonLayout.height)/2);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.setDrawFilter(filter);
		// Before a node is set, neither the button nor any text is drawn.
		if (mNode!=null)
			drawButton(canvas, mNode.name);
		canvas.restore();
	}
	
	/**
	 * 绘制按钮和文字
	 * @param canvas
	 * @param name
	 */
	private void drawButton(Canvas canvas,String name){
		if (name!=null){
			Bitmap bitmap=BitmapResourceCache.getInstance().getResourceCacheByParent(
					getResources(), mHash, (isItemPressed())?R.drawable.starbutton_choosebill_s:R.drawable.starbutton_choosebill);
			canvas.drawBitmap(bitmap, null, mButtonRect, mPaint);
			titlePaint.getTextBounds(name, 0, name.length(), textBound);
			// The horizontal midpoint of the text's bounds lands at half the row width, whatever
			// the left side bearing is.
			float left=(itemLayout.width-textBound.left-textBound.right)/2;//取字体的中间位置
			canvas.drawText(name, left, 
					(itemLayout.height-textBound.top-textBound.bottom)/2, titlePaint);//文字居中画
		}
	}
	
	@Override
	public void update(String type, Object param) {
		// Other types and a null param are ignored. A non-null param must be a CustomCategoryNode,
		// or the cast throws.
		if (type.equalsIgnoreCase("content") && param!=null){
			mNode=(CustomCategoryNode) param;
			invalidate();
		}
	}

	@Override
	protected void onQtItemClick(View v) {
		// Without a node the click sends no event.
		if (mNode!=null){
			dispatchActionEvent("addTo", mNode);
		}
	}
}
