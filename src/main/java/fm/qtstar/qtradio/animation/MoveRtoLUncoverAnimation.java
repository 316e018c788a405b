/*
 * Swaps two views by sliding the view being closed off to the left, revealing the view being
 * opened beneath it. doAnimation prepares both views, listens to the closing view, and starts its
 * slide. When a view reports it has opened or closed, the animation is marked finished through
 * animationEnd.
 */
package fm.qtstar.qtradio.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import fm.qingting.framework.controller.SwitchAnimation;
import fm.qingting.framework.view.IView;

public class MoveRtoLUncoverAnimation extends SwitchAnimation {

	@Override
	public void destory() {
		super.destory();
	}

	// The closed view is brought to the front and slides out to the left,
	// uncovering the opened view beneath it.
	@Override
	protected void doAnimation() {
		try {
			openedView.getView().clearAnimation();
			closedView.getView().clearAnimation();

			openedView.getView().setVisibility(View.VISIBLE);
			closedView.getView().setVisibility(View.VISIBLE);

			// Registering here lets viewDidClosed fire when the slide finishes, where the listener
			// is removed again.
			closedView.addViewEventListener(this);
			// Without this, the sliding view would be hidden behind the opened view.
			container.bringChildToFront(closedView.getView());
			closedView.setCloseAnimation(getCloseAnimation());
			openedView.open(false);
			closedView.close(true);
		} catch (Exception e) {
		}
	}

	protected Animation getOpenAnimation() {
		Animation openAnimation = new TranslateAnimation(container.getWidth(),
				0, 0, 0);
		openAnimation.setFillAfter(true);
		openAnimation.setDuration(350);
		return openAnimation;
	}

	protected Animation getCloseAnimation() {
		// Ends at the negative container width, so a 480-pixel container moves the view from 0 to
		// -480, fully off the left edge; fill-after keeps it there.
		Animation openAnimation = new TranslateAnimation(0,
				-container.getWidth(), 0, 0);
		openAnimation.setFillAfter(true);
		openAnimation.setDuration(350);
		return openAnimation;
	}

	@Override
	public void viewDidOpened(IView view) {
		animationEnd();
	}

	@Override
	public void viewDidClosed(IView view) {
		closedView.removeViewEventListener(this);
		animationEnd();
	}
}
