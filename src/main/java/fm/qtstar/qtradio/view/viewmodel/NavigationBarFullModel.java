/*
 * Hosts one page as a shell group that stacks an optional top bar, a main view and an optional
 * bottom bar vertically inside a 480x800 design frame that is scaled to the measured size.
 * LayoutView takes the three parts from a ViewController, adds them as children and wires event
 * forwarding. onMeasure then sizes each part that is present, and onLayout places them edge to
 * edge from the top. update swaps or drops bars at runtime, and each matched branch ends with
 * requestLayout so measure and layout run again with the new set of views. onLayout reads the
 * layout heights computed by the preceding onMeasure, so it depends on that pass.
 */
package fm.qtstar.qtradio.view.viewmodel;

import android.content.Context;
import android.view.View;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.view.IView;
import fm.qingting.framework.view.IViewEventListener;
import fm.qingting.framework.view.IViewModel;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;

/**
 * 整个页面背景铺满
 */
public class NavigationBarFullModel extends ViewGroupViewImpl implements IViewModel {

	/**
	 * Full design frame. After scaling it holds the shell's own width and height, and the other
	 * three layouts scale from it.
	 */
	protected ViewLayout standardlayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	protected ViewLayout toplayout = ViewLayout.createViewLayoutWithBoundsLT(
			480, 60, 480, 800, 0, 0, ViewLayout.LT | ViewLayout.SLT
					| ViewLayout.CW);
	protected ViewLayout bottomlayout = ViewLayout.createViewLayoutWithBoundsLT(
			480, 66, 480, 800, 0, 0, ViewLayout.LT | ViewLayout.SLT
					| ViewLayout.CH);
	protected ViewLayout viewlayout = ViewLayout.createViewLayoutWithBoundsLT(
			480, 668, 480, 800, 0, 0, ViewLayout.LT | ViewLayout.SLT
					| ViewLayout.CW);

	protected View topBar;
	protected View bottomBar;
	protected IView mainView;

	public NavigationBarFullModel(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthSpec, int heightSpec) {
		// The width spec's size goes into hSpecSize and the height spec's size into wSpecSize, so
		// scaleToBounds below still receives width first.
		int hSpecSize = MeasureSpec.getSize(widthSpec);
		int wSpecSize = MeasureSpec.getSize(heightSpec);
		// The three child layouts scale from standardlayout, so it must be scaled before them.
		standardlayout.scaleToBounds(hSpecSize, wSpecSize);
		toplayout.scaleToBounds(standardlayout);
		bottomlayout.scaleToBounds(standardlayout);
		// The bottom bar always takes the full scaled frame width, whatever its own scaling
		// produced.
		bottomlayout.width = standardlayout.width;
		viewlayout.scaleToBounds(standardlayout);

		// With no parts attached yet, the shell still reports the full frame size.
		if ((topBar == null) && (bottomBar == null) && (mainView == null)) {
			setMeasuredDimension(standardlayout.width, standardlayout.height);
		} else {
			if ((topBar != null) && (bottomBar != null) && (mainView != null)) {
				toplayout.measureView(topBar);
				bottomlayout.measureView(bottomBar);
				// The main view gets whatever height the two bars leave. In design units this is
				// 800 - 60 - 66 = 674, which overrides the 668 the layout was declared with.
				viewlayout.height = standardlayout.height - toplayout.height
						- bottomlayout.height;
				viewlayout.measureView(mainView.getView());
			} else if ((topBar == null) && (bottomBar != null)
					&& (mainView != null)) {
				bottomlayout.measureView(bottomBar);
				// With only a bottom bar, the main view is measured with the parent's width spec
				// and exactly the remaining height, bypassing viewlayout.
				int seh = MeasureSpec.makeMeasureSpec(wSpecSize
						- bottomlayout.height, MeasureSpec.EXACTLY);
				mainView.getView().measure(widthSpec, seh);
			} else if ((topBar != null) && (bottomBar == null)
					&& (mainView != null)) {
				toplayout.measureView(topBar);
				int seh = MeasureSpec.makeMeasureSpec(wSpecSize
						- toplayout.height, MeasureSpec.EXACTLY);
				mainView.getView().measure(widthSpec, seh);
			} else if ((topBar == null) && (bottomBar == null)
					&& (mainView != null)) {
				// Without bars, the main view receives the parent's specs unchanged.
				mainView.getView().measure(widthSpec, heightSpec);
			}
			// Every branch reports the full frame, including combinations such as bars without a
			// main view, where nothing is measured.
			setMeasuredDimension(standardlayout.width, standardlayout.height);
		}
	}

	@Override
	protected void onLayout(boolean arg0, int w1, int h1, int w2, int h2) {
		// Children are offset by h1, the shell's top edge, and all of them share the left and
		// right edges w1 and w2.
		if ((topBar != null) || (bottomBar != null) || (mainView != null)) {
			if ((topBar != null) && (bottomBar != null) && (mainView != null)) {
				// The main view fills the band between the bottom of the top bar and the top of
				// the bottom bar, using heights stored by onMeasure.
				mainView.getView().layout(
						w1,
						toplayout.height + h1,
						w2,
						standardlayout.height - bottomlayout.height + h1);
				topBar.layout(w1, h1, w2, toplayout.height + h1);
				// The bottom bar runs from the frame height minus its own height down to h2.
				bottomBar.layout(w1, standardlayout.height - bottomlayout.height
						+ h1, w2, h2);
			} else if ((topBar == null) && (bottomBar != null)
					&& (mainView != null)) {
				mainView.getView().layout(
						w1,
						h1,
						w2,
						standardlayout.height - bottomlayout.height + h1);
				bottomBar.layout(w1, standardlayout.height - bottomlayout.height
						+ h1, w2, h2);
			} else if ((topBar != null) && (bottomBar == null)
					&& (mainView != null)) {
				mainView.getView().layout(w1, toplayout.height + h1, w2, h2);
				topBar.layout(w1, h1, w2, toplayout.height + h1);
			} else if ((topBar == null) && (bottomBar == null)
					&& (mainView != null)) {
				mainView.getView().layout(w1, h1, w2, h2);
			}
		}
	}

	@Override
	public void LayoutView(ViewController controller) {
		// A controller that also handles events becomes this shell's event handler.
		if (controller instanceof IEventHandler)
			setEventHandler((IEventHandler) controller);

		IView view = controller.getView();
		if (view != null) {
			// The main view is added first, so bars added afterwards draw above it in child order.
			mainView = view;
			if (mainView instanceof IViewEventListener)
				addViewEventListener((IViewEventListener) mainView);
			addView(mainView.getView());
		}
		IView top = controller.getTopBar();
		if (top != null) {
			topBar = top.getView();
			addView(topBar);
		}
		IView b = controller.getBottomBar();
		if (b != null) {
			bottomBar = b.getView();
			addView(bottomBar);
		}
		// The controller gets a reference back to this shell and listens to its view events.
		// requestLayout then runs a measure and layout pass with the new children.
		controller.setShellView(this);
		this.addViewEventListener(controller);
		requestLayout();
	}

	public void update(String type, Object arg1) {
		// 可以通过update来实现Bottombar的动态更新
		if (type.equalsIgnoreCase("changeBottomBar")) {
			removeView(bottomBar);
			bottomBar = (View) arg1;
			addView(bottomBar);
			requestLayout();
		} else if (type.equalsIgnoreCase("changeTopBar")) {
			removeView(topBar);
			topBar = (View) arg1;
			addView(topBar);
			requestLayout();
		} else if (type.equalsIgnoreCase("ToptoBottom")) {
			removeView(topBar);
			topBar = null;
			bottomBar = (View) arg1;
			addView(bottomBar);
			requestLayout();
		} else if (type.equalsIgnoreCase("BottomtoTop")) {
			removeView(bottomBar);
			bottomBar = null;
			topBar = (View) arg1;
			addView(topBar);
			requestLayout();
		} else if (type.equalsIgnoreCase("removeAll")) {
			removeView(topBar);
			removeView(bottomBar);
			topBar = null;
			bottomBar = null;
			requestLayout();
		}
	}

	public void setActivate(boolean activate) {
		// Activation is passed straight to the main view set by LayoutView.
		mainView.setActivate(activate);
	}

	@Override
	public boolean isFullWidth() {
		// Compares the main view's current laid-out width with the frame width scaled in the last
		// measure.
		return mainView.getView().getWidth() == standardlayout.width;
	}

}
