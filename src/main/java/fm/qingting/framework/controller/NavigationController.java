package fm.qingting.framework.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.view.IView;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of ViewControllers shown in one container: each controller is shown in a shell (from
 * the INavigationSetting), and the top controller's shell is the one visible.
 * A push switches from the old top with the enter animation; a pop switches back with the exit
 * animation given at push time and raises the pop type given then as an action.
 */
public class NavigationController {
	/** A controller on the stack with its shell and what its pop needs. */
	private static class Page {
		final ViewController controller;
		final IView shell;
		final ISwitchAnimation exit;
		final String popType;

		Page(ViewController controller, IView shell, ISwitchAnimation exit, String popType) {
			this.controller = controller;
			this.shell = shell;
			this.exit = exit;
			this.popType = popType;
		}
	}

	private final FrameLayout container;
	private final List<Page> pages = new ArrayList<Page>();
	private INavigationSetting setting;
	private INavigationEventListener listener;

	public NavigationController(Context context) {
		container = new FrameLayout(context);
	}

	/** Picks each controller's shell. */
	public void setNavigationSetting(INavigationSetting setting) {
		this.setting = setting;
	}

	public void setNavigationEventListener(INavigationEventListener listener) {
		this.listener = listener;
	}

	public FrameLayout getViewContainer() {
		return container;
	}

	/** Pushes the first controller, at the bottom of the stack. */
	public void setRootController(ViewController root, ISwitchAnimation animation) {
		pushViewController(root, animation != null, animation, null, "", null);
	}

	public void pushViewController(ViewController controller) {
		pushViewController(controller, false, null, null, "", null);
	}

	public void pushViewController(ViewController controller, boolean animated, ISwitchAnimation enter,
			ISwitchAnimation exit, String animationType) {
		pushViewController(controller, animated, enter, exit, animationType, null);
	}

	/**
	 * Shows the controller on top. exit is the animation and popType the action used when it is
	 * popped later. Null animations switch at once.
	 */
	public void pushViewController(ViewController controller, boolean animated, ISwitchAnimation enter,
			ISwitchAnimation exit, String animationType, String popType) {
		Page top = pages.isEmpty() ? null : pages.get(pages.size() - 1);
		Page page = new Page(controller, buildShell(controller), exit, popType);
		pages.add(page);
		controller.navigationController = this;
		container.addView(page.shell.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		if (top != null) {
			top.controller.stopActivate();
			top.shell.setActivate(false);
		}
		page.shell.setActivate(true);
		switchViews(animated ? enter : null, page.shell, top == null ? null : top.shell, false);
		controller.controllerDidPushed();
		if (listener != null)
			listener.onPushController(controller, animated);
	}

	public void popViewController() {
		popViewController(true);
	}

	public void popViewController(boolean animated) {
		popTo(pages.size() - 1, animated, null);
	}

	public void popToRootViewController(boolean animated) {
		popTo(1, animated, null);
	}

	/** Pops to the root, switching with the given animation instead of the stored one. */
	public void popToRootViewControllerUsingAnimation(ISwitchAnimation animation) {
		popTo(1, animation != null, animation);
	}

	/** Pops down to size controllers (never below the root). */
	private void popTo(int size, boolean animated, ISwitchAnimation animation) {
		if (size < 1 || pages.size() <= size)
			return;
		List<Page> popped = new ArrayList<Page>(pages.subList(size, pages.size()));
		pages.subList(size, pages.size()).clear();
		Page last = popped.get(popped.size() - 1);
		Page top = pages.get(size - 1);
		List<ViewController> controllers = new ArrayList<ViewController>();
		for (Page p : popped) {
			if (p != last)
				dropShell(p.shell);
			p.controller.navigationController = null;
			controllers.add(p.controller);
		}
		top.shell.setActivate(true);
		switchViews(animated ? (animation != null ? animation : last.exit) : null, top.shell, last.shell, true);
		for (Page p : popped) {
			p.controller.controllerDidPopped();
			if (p.popType != null)
				EventDispacthManager.getInstance().dispatchAction(p.popType, null);
		}
		if (listener != null)
			listener.onPopControllers(controllers, animated);
	}

	public ViewController getLastViewController() {
		return pages.isEmpty() ? null : pages.get(pages.size() - 1).controller;
	}

	/** A copy of the stack, bottom first. */
	public List<ViewController> getAllControllers() {
		List<ViewController> list = new ArrayList<ViewController>();
		for (Page p : pages)
			list.add(p.controller);
		return list;
	}

	/** Takes a controller off the stack at once, without animation or popped hook. */
	public ViewController removeController(int index) {
		Page page = pages.remove(index);
		dropShell(page.shell);
		page.controller.navigationController = null;
		if (index == pages.size() && index > 0)
			pages.get(index - 1).shell.getView().setVisibility(View.VISIBLE);
		return page.controller;
	}

	public void destroy() {
		for (Page p : pages) {
			dropShell(p.shell);
			p.controller.navigationController = null;
		}
		pages.clear();
		listener = null;
	}

	private IView buildShell(ViewController controller) {
		setting.createViewModel(controller).LayoutView(controller);
		forceLayout(controller.shellView.getView());
		return controller.shellView;
	}

	/** Marks every view for layout: a reused page's lists may have taken new data while detached. */
	private static void forceLayout(View view) {
		view.forceLayout();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			forceLayout(((ViewGroup) view).getChildAt(i));
	}

	/** Removes a shell and frees the controller's views for a later shell. */
	private void dropShell(IView shell) {
		container.removeView(shell.getView());
		((ViewGroup) shell.getView()).removeAllViews();
	}

	private void switchViews(ISwitchAnimation animation, IView opened, final IView closed, final boolean dropClosed) {
		opened.getView().setVisibility(View.VISIBLE);
		if (closed == null)
			return;
		final ISwitchAnimation used = animation;
		Runnable end = new Runnable() {
			@Override
			public void run() {
				if (dropClosed)
					dropShell(closed);
				else
					closed.getView().setVisibility(View.GONE);
				if (used != null)
					used.destory();
			}
		};
		if (animation != null) {
			animation.switchView(container, opened, closed, end);
		} else {
			opened.getView().clearAnimation();
			opened.open(false);
			closed.close(false);
			end.run();
		}
	}
}
