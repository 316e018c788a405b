/*
 * Shows the name editor over a background view. Once the editor confirms a name, this view creates
 * a custom category with that name and fills it with nodes handed in earlier.
 * update("setBubbleData") must come before the confirmation: without stored nodes, a confirm does
 * nothing and the pop stays open.
 */
package fm.qtstar.qtradio.view.popviews.billname;

import android.content.Context;
import android.view.View;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.CustomCategoryNode;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qtstar.qtradio.manager.CustomCategoryManager;
import fm.qtstar.qtradio.view.popviews.addbill.AddBillBgView;

import java.util.List;

public class BillNamePopView extends ViewGroupViewImpl implements IEventHandler,InfoManager.ISubscribeEventListener
{
	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0, ViewLayout.FILL);
	/**
	 * The background and the editor share this one rectangle, so the editor, added second, draws
	 * over the background.
	 */
	private final ViewLayout listLayout = standardLayout.createChildLT(450, 220, 15, 150, ViewLayout.SCALE_FLAG_SLTCW);
	
	
	private BillNameEditView mEditView;
	private List<Node> mLstNodes;
	private AddBillBgView mBgView;
	
	public BillNamePopView(Context context)
	{
		super(context);
		mBgView = new AddBillBgView(context);
		this.addView(mBgView);
		
		mEditView = new BillNameEditView(context);
		this.addView(mEditView);
		
		mEditView.setEventHandler(this);
	}

	@Override
	public void update(String type, Object param)
	{
		// Stores the list as given, through an unchecked cast. It is read only when a confirm
		// event arrives.
		if(type.equalsIgnoreCase("setBubbleData"))
		{
			mLstNodes = (List<Node>) param;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(width, height);
		listLayout.scaleToBounds(standardLayout);
		
		listLayout.measureView(mBgView);
		listLayout.measureView(mEditView);
		
		this.setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		listLayout.layoutView(mBgView);
		listLayout.layoutView(mEditView);
	}
	
	

	@Override
	public void onEvent(Object target, String type, Object param)
	{
		if(type.equalsIgnoreCase("confirm"))
		{
			if(null != mLstNodes)
			{
				String name = (String) param;
				CustomCategoryManager.getInstance().createCategory(name);
				List<Node> lst = CustomCategoryManager.getInstance().getCustomCategoryNodes();
				// Finds the new category by a case-insensitive name match and adds the nodes to
				// the first match only. It then asks the host to close the pop with "cancelPop".
				for(int i = 0 ; i < lst.size() ; i++)
				{
					CustomCategoryNode temp = (CustomCategoryNode) lst.get(i);
					if(temp.name.equalsIgnoreCase(name))
					{
						temp.addLstNodes(mLstNodes);
						break;
					}
				}
				dispatchActionEvent("cancelPop", null);
			}
		}
		
	}

	@Override
	public void close(boolean animation)
	{
		// Drops the bitmap cache entries held for this view before the normal close.
		BitmapResourceCache.getInstance().clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}

	@Override
	public void onNotification(String type)
	{
	}
	
}
