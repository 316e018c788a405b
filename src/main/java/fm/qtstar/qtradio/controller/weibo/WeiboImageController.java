/*
 * Shows a Weibo image. The constructor builds a navigation bar and attaches a WeiboImageView, with
 * this controller as its event handler. config("imageurl") forwards the value to the view.
 * Navigation item 3 checks that external storage is mounted, then asks the view with "getstream";
 * otherwise it shows a toast.
 */
package fm.qtstar.qtradio.controller.weibo;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.model.NavigationBar;
import fm.qtstar.qtradio.view.navigation.NavigationBarTempView;
import fm.qtstar.qtradio.view.weibo.WeiboImageView;

public class WeiboImageController extends ViewController implements
		NavigationBar.INavigationBarListener, IEventHandler{

	/**
	 * Built once, when the class loads, from the external storage root at that moment.
	 */
	private final static String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/download_qingting/";

	private WeiboImageView weiboImageView;

	public WeiboImageController(Context context) {
		super(context);
		NavigationBarTempView top = new NavigationBarTempView(context);
		top.setBarListener(this);
		topBarView = top;

		weiboImageView = new WeiboImageView(context);
		weiboImageView.setEventHandler(this);
		this.attachView(weiboImageView);
	}

	@Override
	public void config(String key, Object value) {
		if (key.equalsIgnoreCase("imageurl")) {
			updateView(key, value);
		}
	}

	@Override
	public void onEvent(Object sender, String type, Object parameter) {

	}

	private void chechSystem() {
		// Only the MEDIA_MOUNTED state counts as present. Read-only or any other state shows the
		// long toast instead.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// "getstream" is sent to the view without an argument.
			updateView("getstream");
		} else {
			Toast.makeText(this.getContext(), "请插入SD卡", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onNavigationBarUpdate(NavigationBar navigationBar) {

	}

	@Override
	public void onItemClick(int itemType, NavigationBar navigationBar) {

		switch (itemType) {
		case 3:
			chechSystem();
			break;
		default:
			break;
		}

	}

	@Override
	public void onBack(NavigationBar navigationBar) {

	}

	@Override
	public int getNavigationType() {
		return 5;
	}
}
