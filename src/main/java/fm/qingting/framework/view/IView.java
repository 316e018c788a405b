package fm.qingting.framework.view;

import android.view.View;
import android.view.animation.Animation;

import fm.qingting.framework.event.IEventHandler;

/**
 * A framework view: an Android view that takes commands (update/getValue), reports events to its
 * handler, and opens or closes with an optional animation, telling its view event listeners.
 */
public interface IView {
	View getView();

	void update(String type, Object param);

	Object getValue(String type, Object param);

	void setEventHandler(IEventHandler handler);

	void open(boolean animation);

	void close(boolean animation);

	boolean isAnimating();

	void setActivate(boolean activate);

	void addViewEventListener(IViewEventListener listener);

	void removeViewEventListener(IViewEventListener listener);

	void setOpenAnimation(Animation animation);

	void setCloseAnimation(Animation animation);
}
