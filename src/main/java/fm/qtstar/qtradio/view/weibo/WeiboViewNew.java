/*
 * Switches between a Weibo home view and a login container, both stacked full size in this frame,
 * with one shown at a time. update("view") swaps to a given view, "loginView" puts a
 * WeiboLoginView in the container, and "topOffset" is forwarded to both. currentView records which
 * one is showing and starts as null. Back presses that the current view does not consume become
 * "closeWeibo" or "closeLogin" actions, and events received as an IEventHandler are dispatched
 * again unchanged.
 */
package fm.qtstar.qtradio.view.weibo;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.view.FrameLayoutViewImpl;
import fm.qingting.framework.view.IView;

public class WeiboViewNew extends FrameLayoutViewImpl implements IEventHandler {

    private IView weiboHomeView;

    private NavigationContainer weiboLoginView;

    private IView currentView;

    /**
     * Frame that passes its top offset to each IView child, both when the offset changes and when
     * a child is added, so a child added later still gets the current value.
     */
    class NavigationContainer extends FrameLayoutViewImpl {
        private int topOffset = 0;

        public NavigationContainer(Context context) {
            super(context);
        }

        @Override
        public void addView(View child, int index, ViewGroup.LayoutParams params) {
            super.addView(child, index, params);
            if (child instanceof IView) {
                ((IView) child).update("topOffset", topOffset);
            }
        }

        @Override
        public void update(String type, Object param) {
            if (type.equalsIgnoreCase("topOffset")) {
                setTopOffset((Integer) param);
            }
        }

        private void setTopOffset(int topOffset) {
            // An unchanged offset skips updating the children.
            if (topOffset != this.topOffset) {
                this.topOffset = topOffset;
                int t = getChildCount();
                for (int l = 0; l < t; l++) {
                    View v = getChildAt(l);
                    if (v instanceof IView) {
                        IView iv = (IView) v;
                        iv.update("topOffset", this.topOffset);
                    }
                }
            }
        }
    }

    public WeiboViewNew(Context context, IView homeView) {
        super(context);

        weiboHomeView = homeView;
        weiboLoginView = new NavigationContainer(context);
        // Both start hidden, so nothing shows until a view is chosen.
        weiboHomeView.getView().setVisibility(View.INVISIBLE);
        weiboLoginView.setVisibility(View.INVISIBLE);

        FrameLayout.LayoutParams HomeLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        addView(weiboHomeView.getView(), HomeLP);
        FrameLayout.LayoutParams loginLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        addView(weiboLoginView, loginLP);
        // Null means neither child is current, so dispatchKeyEvent returns false and the key goes
        // to the parent.
        currentView = null;

    }

    public void update(String type, Object param) {
        if (type.equalsIgnoreCase("view")) {
            IView view = (IView) param;
            switchView(view);
        } else if (type.equalsIgnoreCase("topOffset")) {
            weiboHomeView.update(type, param);
            weiboLoginView.update(type, param);
        } else if (type.equalsIgnoreCase("loginView")) {
            // Home is hidden and closed only if it was the current view.
            if ((currentView != null) && (currentView == weiboHomeView)) {
                weiboHomeView.getView().setVisibility(View.INVISIBLE);
                weiboHomeView.close(false);
            }
            // Keeps at most one login view in the container.
            if (weiboLoginView.getChildCount() > 0) {
                weiboLoginView.removeAllViews();
            }
            currentView = weiboLoginView;
            // param must be a WeiboLoginView or the cast throws; NavigationContainer.addView
            // pushes the current topOffset to it.
            weiboLoginView.addView((WeiboLoginView) param, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            weiboLoginView.setVisibility(View.VISIBLE);
            weiboLoginView.open(false);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // False lets the key pass on to the parent.
        boolean result = false;
        if (currentView != null) {
            if (currentView.getView().dispatchKeyEvent(event)) {
                result = true;
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    // While this frame or the home view is animating, back is swallowed without
                    // any action.
                    if (isAnimating() || weiboHomeView.isAnimating()) {
                        // 如果有页面在滚动，不做处理
                        result = true;
                    } else {
                        // Closing happens only on ACTION_DOWN; the matching ACTION_UP is consumed
                        // too, so one press gives one close action.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (currentView == weiboHomeView) {
                                // 关闭微博界面
                                dispatchActionEvent("closeWeibo", null);
                                result = true;
                            } else if (currentView == weiboLoginView) {
                                dispatchActionEvent("closeLogin", null);
                                result = true;
                            }
                        } else {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onEvent(Object target, String type, Object param) {
        // 继续发送
        dispatchActionEvent(type, param);
    }

    @Override
    public void open(boolean animation) {
        super.open(animation);
    }

    /**
     * Does nothing if the view is already current.
     */
    private void switchView(IView view) {
        if (currentView != view) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
            }
            IView closedView;
            // Any view other than home counts as the login container, including a null
            // currentView. For example, a first switchView(home) hides the container, shows and
            // opens home, and closes the container.
            if (currentView == weiboHomeView) {
                closedView = weiboHomeView;
            } else {
                closedView = weiboLoginView;
            }

            // 更换视图
            currentView = view;
            currentView.getView().setVisibility(View.VISIBLE);
            closedView.getView().setVisibility(View.INVISIBLE);
            // Only home is opened here; switching away from home just closes it, and the login
            // container is opened in the "loginView" branch.
            if (currentView == weiboHomeView) {
                // 打开新视图
                weiboHomeView.open(false);
                weiboLoginView.close(false);
            } else {
                weiboHomeView.close(false);
            }
        }
    }

    @Override
    public void close(boolean animation) {
        // Closes this frame first, then the current child with the same animation flag.
        super.close(animation);
        if (currentView != null) {
            currentView.close(animation);
        }
    }
}
