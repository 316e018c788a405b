package fm.qtstar.qtradio.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The mirror of MoveRtoLUncoverAnimation: the closed view slides out to the right, uncovering the
 * opened view beneath it (the usual back animation).
 */
public class MoveLtoRUncoverAnimation extends MoveRtoLUncoverAnimation {

	@Override
	protected Animation getCloseAnimation() {
		Animation closeAnimation = new TranslateAnimation(0, container.getWidth(), 0, 0);
		closeAnimation.setFillAfter(true);
		closeAnimation.setDuration(350);
		return closeAnimation;
	}
}
