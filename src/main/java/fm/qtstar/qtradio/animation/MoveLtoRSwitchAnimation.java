package fm.qtstar.qtradio.animation;

import android.view.animation.Animation;

/**
 * The mirror of MoveRtoLSwitchAnimation: the opened view slides in from the left while the closed
 * view slides out to the right.
 */
public class MoveLtoRSwitchAnimation extends MoveRtoLSwitchAnimation {

	@Override
	protected Animation getOpenAnimation() {
		return slide(-container.getWidth(), 0);
	}

	@Override
	protected Animation getCloseAnimation() {
		return slide(0, container.getWidth());
	}
}
