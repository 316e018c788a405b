package fm.qtstar.qtradio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.qtradio.data.WeiboDS;
import fm.qingting.qtradio.model.InfoManager;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.logger.QTLogger;
import fm.qtstar.qtradio.manager.CustomCategoryManager;
import fm.qtstar.qtradio.util.ShortcutUtil;
import fm.qtstar.qtradio.view.MainViewNew;

/**
 * The start: registers the data sources, hands the context to the managers, builds the info tree
 * and the main view, starts the notification service, and saves what the app keeps on quit.
 */
public class QTRadioActivity extends Activity implements IEventHandler {

	private MainViewNew mainView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataManager.getInstance().registerDefaults(this);
		WeiboDS.getInstance().init(this);
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		InfoManager.getInstance().setContext(this);
		InfoManager.getInstance().setDeviceId(deviceId);
		QTLogger.getInstance().setContext(this);
		QTLogger.getInstance().setDeviceId(deviceId);
		PlayerAgent.getInstance().init(this);
		InfoManager.getInstance().initInfoTree();
		mainView = new MainViewNew(this);
		mainView.setEventHandler(this);
		setContentView(mainView);
		startService(new Intent(this, NotificationService.class));
		openStar(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		openStar(intent);
	}

	/** A home-screen star shortcut opens that star's page. */
	private void openStar(Intent intent) {
		String starId = intent.getStringExtra(ShortcutUtil.STAR_ID);
		if (starId != null)
			ControllerManager.getInstance().openControllerByStarId(starId, null, null);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return mainView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
	}

	@Override
	public void onEvent(Object sender, String type, Object param) {
		if (type.equalsIgnoreCase("quit") || type.equalsIgnoreCase("immediateQuit")) {
			CustomCategoryManager.getInstance().updateCustomCategoryToDB();
			InfoManager.getInstance().savePersonalData();
			InfoManager.getInstance().savePersonalOtherToDB();
			InfoManager.getInstance().reset();
			PlayerAgent.getInstance().stop();
			finish();
		}
	}

	/** The main view goes only now: keys (the back key's release) still reach it until then. */
	@Override
	protected void onDestroy() {
		EventDispacthManager.getInstance().removeListener(mainView);
		mainView.destroy();
		super.onDestroy();
	}
}
