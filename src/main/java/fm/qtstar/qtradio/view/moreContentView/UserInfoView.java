/*
 * Shows a UserTitleView below an empty band at the top of a background drawable. It forwards
 * "setUser" updates to that title view and passes every event the title view raises on as its own
 * action event.
 */
package fm.qtstar.qtradio.view.moreContentView;

import android.content.Context;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qtstar.qtradio.R;

public class UserInfoView extends ViewGroupViewImpl implements IEventHandler{
	
	/**
	 * The 384x233 design frame is scaled to the measured size, and both child layouts are rescaled
	 * from it. The measured height is only the 66-unit band plus the 134-unit title, so 200 of the
	 * 233 design units.
	 */
	private final ViewLayout standardLayout=ViewLayout.createViewLayoutWithBoundsLT(384,233,384,233,0,0,ViewLayout.FILL);
	private final ViewLayout emptyAreaLayout=standardLayout.createChildLT(384,66,0,0,ViewLayout.LT|ViewLayout.SLT|ViewLayout.CW);
	private final ViewLayout titleLayout=standardLayout.createChildLT(384, 134, 0, 0, ViewLayout.LT|ViewLayout.SLT|ViewLayout.CW);

	private UserTitleView titleView;
	
	public UserInfoView(Context context) {
		super(context);
		setBackgroundResource(R.drawable.userinfo_bg);
		
		titleView = new UserTitleView(context);
		addView(titleView);
		// Registering this view as handler routes the title view's "viewMyProfile" click back
		// through onEvent.
		titleView.setEventHandler(this);
	}
	
	@Override
	public void update(String id, Object object) {
		// Ids other than "setUser" are ignored.
		if(id.equalsIgnoreCase("setUser")){
			titleView.update(id, object);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		standardLayout.scaleToBounds(MeasureSpec.getSize(widthMeasureSpec),MeasureSpec.getSize(heightMeasureSpec));
		
		emptyAreaLayout.scaleToBounds(standardLayout);
		titleLayout.scaleToBounds(standardLayout);
		
		titleLayout.measureView(titleView);
		
		setMeasuredDimension(standardLayout.width, emptyAreaLayout.height+titleLayout.height);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The empty band holds no view, so the background drawable shows through above the title.
		titleView.layout(0, emptyAreaLayout.height, standardLayout.width, emptyAreaLayout.height+titleLayout.height);
	}

	@Override
	public void onEvent(Object target, String type, Object param) {
			// The source target is dropped; type and param go upward unchanged.
			dispatchActionEvent(type, param);
	}

}
