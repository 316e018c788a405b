package fm.qtstar.qtradio.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import fm.qingting.framework.controller.SwitchAnimation;
import fm.qingting.framework.view.IView;

/**
 * The opened view slides in from the right while the closed view slides out to the left (the
 * usual forward animation).
 */
public class MoveRtoLSwitchAnimation extends SwitchAnimation {

	@Override
	protected void doAnimation() {
		openedView.getView().clearAnimation();
		closedView.getView().clearAnimation();
		openedView.getView().setVisibility(View.VISIBLE);
		closedView.getView().setVisibility(View.VISIBLE);
		// Both slides take the same time, so the end of the closing one ends the switch.
		closedView.addViewEventListener(this);
		openedView.setOpenAnimation(getOpenAnimation());
		closedView.setCloseAnimation(getCloseAnimation());
		openedView.open(true);
		closedView.close(true);
	}

	protected Animation getOpenAnimation() {
		return slide(container.getWidth(), 0);
	}

	protected Animation getCloseAnimation() {
		return slide(0, -container.getWidth());
	}

	protected Animation slide(int fromX, int toX) {
		Animation animation = new TranslateAnimation(fromX, toX, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(350);
		return animation;
	}

	@Override
	public void viewDidClosed(IView view) {
		closedView.removeViewEventListener(this);
		animationEnd();
	}
}
