/*
 * Builds a screen from four child views and places them itself: a user-info header, a logo, a
 * category list and a bottom bar. Commands arriving through update are routed by id to the one
 * child that handles them, and events raised by any child come back through onEvent and are passed
 * up with dispatchActionEvent. onMeasure must run before onLayout, because layout reads the pixel
 * sizes that measuring scales from the 384x800 reference.
 */
package fm.qtstar.qtradio.view.moreContentView;

import android.content.Context;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.IconNameAndId;

import java.util.HashMap;
import java.util.List;

public class MoreContentView2 extends ViewGroupViewImpl implements IEventHandler {
   	/**
   	 * Reference frame of 384x800 design units; each layout below is scaled against it once it has
   	 * been scaled to the real view size.
   	 */
   	private final ViewLayout standardLayout = ViewLayout.createViewLayoutWithBoundsLT(384, 800, 384, 800, 0, 0,
			ViewLayout.FILL);
   	private final ViewLayout logoLayout = ViewLayout.createViewLayoutWithBoundsLT(384, 66, 384, 800, 0, 0,
			ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
   	/**
   	 * The 300-unit height only feeds measureView; onLayout stretches the category view from the
   	 * header down to the bar.
   	 */
   	private final ViewLayout contentLayout = ViewLayout.createViewLayoutWithBoundsLT(384, 300, 384, 800, 0, 10,
			ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW); 
   	private final ViewLayout barLayout = ViewLayout.createViewLayoutWithBoundsLT(384, 66, 384, 800, 0, 0,
			ViewLayout.LT | ViewLayout.SLT | ViewLayout.CW);
   	private final ViewLayout infoLayout = ViewLayout.createViewLayoutWithBoundsLT(384, 233, 384, 800, 0, 0,
			ViewLayout.SCALE_FLAG_SLTCW);
   	
   	
   	private UserInfoView infoView;
	private CategoryView2 categoryView;
	private BottomBarView barView;
	private HeadLogoView logoView;
   	
    public MoreContentView2(Context context) {
        super(context);
        setBackgroundColor(0xff242424);
        infoView = new UserInfoView(context);
        addView(infoView);
        infoView.setEventHandler(this);
        
        categoryView = new CategoryView2(context);
        categoryView.setEventHandler(this);
        addView(categoryView);

        barView = new BottomBarView(context);
        barView.setEventHandler(this);
        addView(barView);
        
		logoView = new HeadLogoView(context);
		addView(logoView);
        logoView.setEventHandler(this);
    }
    
	@Override
	public void update(String id, Object object) {
		// Matched but left empty; category data arrives through setData instead.
		if(id.equalsIgnoreCase("setData")){
		}
		else if(id.equalsIgnoreCase("firstOpen")){
			categoryView.setFirstFlag();
		}
		else if(id.equalsIgnoreCase("entryType")){
			// The payload is cast to String, so any other type throws ClassCastException.
			categoryView.setEntryType((String)object);
		}
		else if(id.equalsIgnoreCase("setUser")){
			infoView.update("setUser", object);
		}
		else if(id.equalsIgnoreCase("setAlarmClicked")){
			barView.update(id, object);
		}
		
	}
	
	public void setData(List<IconNameAndId> groupList,List<List<DoubleIconName>> children){
		categoryView.setData(groupList, children);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The reference layout is scaled first because the four child layouts scale relative to
		// it.
		int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        standardLayout.scaleToBounds(w, h);
        logoLayout.scaleToBounds(standardLayout);
        contentLayout.scaleToBounds(standardLayout);
        barLayout.scaleToBounds(standardLayout);
        infoLayout.scaleToBounds(standardLayout);
        logoLayout.measureView(logoView);
        contentLayout.measureView(categoryView);
        barLayout.measureView(barView);
        infoLayout.measureView(infoView);
        setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		infoLayout.layoutView(infoView);
		logoLayout.layoutView(logoView);
		// The category view is centred horizontally, and its top sits at 200/233 of the header
		// height so it overlaps the header's lower part (header 233 px gives top 200). Its bottom
		// meets the bar's top edge.
		categoryView.layout((standardLayout.width - contentLayout.width)/2,
				infoLayout.height*200/233, 
				(standardLayout.width + contentLayout.width)/2, 
				standardLayout.height - barLayout.height);
		// The bar spans the full width at the bottom, with the height measured for barLayout.
		barView.layout(0, 
				standardLayout.height - barLayout.height, 
				standardLayout.width,
				standardLayout.height);
	}
	
	@Override
	public void onEvent(Object sender, String type, Object parameter) {
		// For "timer" the child's parameter is dropped and replaced with an anchor point as
		// floats: the horizontal centre and three pixels above the bar height. A 384-wide view
		// with a 66-high bar sends left 192.0 and bottom 63.0.
		if(type.equalsIgnoreCase("timer")){
			HashMap<String, Object> temp = new HashMap<String, Object>(); 
			temp.put("left", standardLayout.width/2*1.0f);
			temp.put("bottom", (barLayout.height-3)*1.0f);
			dispatchActionEvent(type, temp);
		}
		else{
			// Every other event type is forwarded with its parameter unchanged.
			dispatchActionEvent(type, parameter);
		}
		
	}
}
