/*
 * A pushed screen that shows FeedbackView under a top bar titled for feedback and answers that
 * bar's item clicks in onItemClick. Both item types leave the screen by popping the last
 * controller from ControllerManager, except a blank note, which keeps the screen open with a
 * prompt.
 */
package fm.qtstar.qtradio.controller.personalcenter;

import android.content.Context;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.personalcenter.feedback.FeedbackView;

/**
 * Settings -> feedback: the user writes a note and sends it with the right button. The note goes
 * to Umeng as a "feedback" event; an empty note is not sent.
 */
public class FeedbackController extends ViewController implements NavigationBar.INavigationBarListener {

	private FeedbackView mainView;

	public FeedbackController(Context context) {
		super(context);
		controllerName = "feedback";
		mainView = new FeedbackView(context);
		attachView(mainView);
		NavigationBarTopView barTopView = new NavigationBarTopView(context);
		barTopView.setLeftItem(null, NaviFaceType.BACK);
		barTopView.setRightItem(null, NaviFaceType.SEND);
		barTopView.setTitleItem(new NavigationBarItem("意见反馈"));
		// Without this listener the bar's clicks never reach onItemClick.
		barTopView.setBarListener(this);
		topBarView = barTopView;
	}

	@Override
	public void onNavigationBarUpdate(NavigationBar navigationBar) {
	}

	@Override
	public void onItemClick(int itemType, NavigationBar navigationBar) {
		switch (itemType) {
		// Type 2 leaves without sending anything.
		case 2:
			ControllerManager.getInstance().popLastController();
			break;
		case 3:
			// Trimming makes a note of only spaces, such as "   ", count as length 0.
			String content = ((String) mainView.getValue("content", null)).trim();
			if (content.length() == 0) {
				Toast.makeText(getContext(), "请输入反馈内容", Toast.LENGTH_SHORT).show();
				// Breaking here skips the pop, so the user stays on the screen to type.
				break;
			}
			// The event carries the trimmed text, not what was typed.
			MobclickAgent.onEvent(getContext(), "feedback", content);
			Toast.makeText(getContext(), "感谢您的反馈", Toast.LENGTH_SHORT).show();
			ControllerManager.getInstance().popLastController();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBack(NavigationBar navigationBar) {
	}
}
