package fm.qingting.framework.controller;

import java.util.List;

/**
 * Told after a NavigationController pushes or pops controllers.
 */
public interface INavigationEventListener {
	void onPushController(ViewController pushedController, boolean animated);

	void onPopControllers(List<ViewController> poppedControllers, boolean animated);
}
