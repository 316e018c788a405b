/*
 * Drives a screen that wraps a GroupWebView under a top bar holding a back item and an editable
 * title view. The constructor keeps the web view passed as root and an optional workflow URL.
 * Afterwards, config feeds either an image URL to the title view or a plain text title. Bar clicks
 * either tear down the web view and pop this controller through ControllerManager, or, when a
 * workflow URL is set, push a GroupWebViewWorkFlowController built on that URL onto the navigation
 * controller.
 */
package fm.qtstar.qtradio.controller.groupselect;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.utils.ImageLoader;
import fm.qingting.framework.view.IView;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.groupselect.GroupWebView;
import fm.qtstar.qtradio.view.groupselect.GroupWebViewWorkFlowView;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.navigation.items.NavigationEditableView;

/**
 * 工作流界面
 * 
 */
public class GroupWebViewController extends ViewController implements
		IEventHandler, NavigationBar.INavigationBarListener {

	private GroupWebView mGroupWebView;

	private NavigationBarTopView barTopView;

	private NavigationEditableView titleView;
	/**
	 * An empty string means there is no workflow. It stays empty unless the constructor receives a
	 * non-empty URL, and that gates the push in onItemClick.
	 */
	private String workFlowUrl ="";
	/**
	 * Set only by the setTitleUrl config key; when it is non-null it is forwarded to the workflow
	 * controller on push.
	 */
	private String iconUrl;
	public GroupWebViewController(Context context) {
		super(context);
	}

	public GroupWebViewController(Context context, IView rootView,
			String weburl) {
		super(context, rootView);

		titleView = new NavigationEditableView(context);
		barTopView = new NavigationBarTopView(context);
		barTopView.setLeftItem(new NavigationBarItem("返回"), NaviFaceType.BACK);
		if(weburl!=null && !weburl.equalsIgnoreCase("")){
			workFlowUrl = weburl;
		}
		barTopView.setTitleItem(new NavigationBarItem(titleView));
		barTopView.setBarListener(this);
		topBarView = barTopView;
		// The root view is cast here, so callers must pass a GroupWebView as rootView or
		// construction throws ClassCastException.
		mGroupWebView = (GroupWebView) rootView;
	}

	@Override
	public void config(String key, Object value) {
		if (key.equalsIgnoreCase("setTitleUrl")) {
			iconUrl = (String)value;
			titleView.update("set", value);
		}else if (key.equalsIgnoreCase("setTitle")) {
			if(value != null){
				String name = (String)value;
				// Replaces the title item, so the editable title view set in the constructor is no
				// longer the title.
				barTopView.setTitleItem(new NavigationBarItem(name));
			}
		}
	}

	@Override
	public void viewWillClose(IView rootView) {
		// Both caches are process-wide singletons, so closing this screen drops cached images for
		// every screen, not only this one.
		BitmapResourceCache.getInstance().clearAllResourceCaches();
		ImageLoader.getInstance().releaseAllCache();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onNavigationBarUpdate(NavigationBar navigationBar) {

	}

	@Override
	public void onEvent(Object object, String eventType, Object parameter) {
	}

	@Override
	public void onItemClick(int itemType, NavigationBar navigationBar) {
		switch (itemType) {
		case 2:
			if (mGroupWebView != null) {
				mGroupWebView.destroy();
			}
			ControllerManager.getInstance().popLastController();
			break;
		case 3:
			// The URL is checked again so that an item type 3 click with no workflow URL does
			// nothing.
			if (workFlowUrl != null && !workFlowUrl.equalsIgnoreCase("")) {
				GroupWebViewWorkFlowController p = new GroupWebViewWorkFlowController(this.getContext(),
								new GroupWebViewWorkFlowView(getContext(),workFlowUrl));
				// This controller becomes the event handler, but its onEvent ignores everything it
				// receives.
				p.setEventHandler(this);
				if(iconUrl!=null){
					p.config("setTitle", iconUrl);
				}
				
				// With no navigation controller attached, the new controller is built but never
				// shown.
				if (getNavigationController() != null) {
					getNavigationController().pushViewController(p);
				}
			}
			break;
		default:
			break;

		}
	}

	@Override
	public void onBack(NavigationBar navigationBar) {

	}

	@Override
	public void controllerDidPopped() {
		// This releases the web view whenever the controller is popped, by any route, not only
		// through the bar's back item.
		if (mGroupWebView != null) {
			mGroupWebView.destroy();
		}
		super.controllerDidPopped();
	}
}
