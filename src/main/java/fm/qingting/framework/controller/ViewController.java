package fm.qingting.framework.controller;

import android.content.Context;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.model.MenuValue;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.view.IView;
import fm.qingting.framework.view.IViewEventListener;

/**
 * One screen: owns a main view (and optional top and bottom bars), receives that view's events in
 * onViewEvent, takes commands through config, and reports upward through dispatchEvent. A
 * NavigationController stacks controllers and calls the pushed/popped hooks.
 */
public class ViewController implements IViewEventListener {
	/** Never null: the screens compare it by name, and a page that sets none (the web page) is "". */
	public String controllerName = "";
	protected IView view;
	protected IView topBarView;
	protected IView bottomBarView;
	protected NavigationBar navigationBar;
	protected IEventHandler eventHandler;
	private final Context context;
	/** The shell (IViewModel) the navigation shows this controller in. */
	IView shellView;
	NavigationController navigationController;

	private final IEventHandler viewEventHandler = new IEventHandler() {
		@Override
		public void onEvent(Object sender, String type, Object param) {
			onViewEvent(sender, type, param);
		}
	};

	public ViewController(Context context) {
		this.context = context;
	}

	public ViewController(Context context, IView view) {
		this(context);
		attachView(view);
	}

	public Context getContext() {
		return context;
	}

	/** Makes the view this controller's main view; its events then reach onViewEvent. */
	protected void attachView(IView view) {
		this.view = view;
		view.setEventHandler(viewEventHandler);
	}

	public IView getView() {
		return view;
	}

	public IView getTopBar() {
		return topBarView;
	}

	public IView getBottomBar() {
		return bottomBarView;
	}

	public void setShellView(IView shell) {
		shellView = shell;
	}

	public void config(String type, Object param) {
	}

	public Object getValue(String type, Object param) {
		return null;
	}

	protected void onViewEvent(Object sender, String type, Object param) {
	}

	protected void dispatchEvent(String type, Object param) {
		if (eventHandler != null)
			eventHandler.onEvent(this, type, param);
	}

	protected void updateView(String type, Object param) {
		view.update(type, param);
	}

	protected void updateView(String type) {
		updateView(type, null);
	}

	public void setEventHandler(IEventHandler handler) {
		eventHandler = handler;
	}

	/** The navigation this controller is on, or null. */
	public NavigationController getNavigationController() {
		return navigationController;
	}

	/** Which shell the navigation shows this controller in; 0 is the default. */
	public int getNavigationType() {
		return 0;
	}

	public void controllerDidPushed() {
	}

	public void controllerDidPopped() {
	}

	public void destroy() {
		onDestroy();
	}

	protected void onDestroy() {
	}

	/** Called when another controller covers this one. */
	public void stopActivate() {
	}

	public boolean onMenuEvent(MenuValue value) {
		return false;
	}

	@Override
	public void viewWillOpen(IView view) {
	}

	@Override
	public void viewDidOpened(IView view) {
	}

	@Override
	public void viewWillClose(IView view) {
	}

	@Override
	public void viewDidClosed(IView view) {
	}
}
