package fm.qtstar.qtradio.controller.staralarm;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.staralarm.StarAlarmDaySettingView;

/**
 * Picks the alarm's days. "day" takes the alarm's day mask (bit 2 Monday ... bit 7 Saturday, bit
 * 1 Sunday; 0 the workdays) or -1 for an alarm that rings once. Confirm sends "day" with the row
 * mask (bit 0 Monday ... bit 6 Sunday, bit 7 once), which StarAlarmAddController turns back.
 */
public class StarAlarmDaySettingController extends ViewController implements NavigationBar.INavigationBarListener {

	private StarAlarmDaySettingView mainView;

	public StarAlarmDaySettingController(Context context) {
		super(context);
		controllerName = "staralarmday";
		mainView = new StarAlarmDaySettingView(context);
		attachView(mainView);
		NavigationBarTopView barTopView = new NavigationBarTopView(context);
		barTopView.setLeftItem(null, NaviFaceType.BACK);
		barTopView.setRightItem(null, NaviFaceType.CONFIRM);
		barTopView.setTitleItem(new NavigationBarItem("重复"));
		barTopView.setBarListener(this);
		topBarView = barTopView;
	}

	@Override
	public void config(String key, Object value) {
		if (key.equalsIgnoreCase("day")) {
			int day = (Integer) value;
			int rows;
			if (day == -1) {
				rows = 1 << 7;
			} else if (day == 0) {
				rows = 0x1F;
			} else {
				// Alarm bits 2..7 are rows 0..5, alarm bit 1 (Sunday) is row 6.
				rows = ((day >> 2) & 0x3F) | ((day & 0x02) << 5);
			}
			mainView.update("checkList", rows);
		}
	}

	@Override
	public void onNavigationBarUpdate(NavigationBar navigationBar) {
	}

	@Override
	public void onItemClick(int itemType, NavigationBar navigationBar) {
		switch (itemType) {
		case 2:
			ControllerManager.getInstance().popLastController();
			break;
		case 3:
			dispatchEvent("day", mainView.getValue("checkList", null));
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
