/*
 * Runs a star's home page: it shows the StarNode passed in, loads recommended stars when the node
 * has none, and can start playback of one named program from the star's schedule. mNode is set by
 * config("setData") and read by view events, the bar items and the locate logic. A "locateProgram"
 * config stores a program id in enableLocateId. handleRecvProgramSchedule then plays the matching
 * ProgramNode, either at once or after the "RPS" notification, and clears the id so a later
 * schedule notification does not play it again.
 */
package fm.qtstar.qtradio.controller.stars;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.framework.model.NavigationBar;
import fm.qingting.framework.model.NavigationBarItem;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.controller.ControllerManager;
import fm.qtstar.qtradio.fm.PlayerAgent;
import fm.qtstar.qtradio.util.ShortcutUtil;
import fm.qtstar.qtradio.view.navigation.NaviFaceType;
import fm.qtstar.qtradio.view.navigation.NavigationBarTopView;
import fm.qtstar.qtradio.view.starprofileviews.StarHomePageMainView;

import java.util.List;

public class StarHomePageController extends ViewController implements NavigationBar.INavigationBarListener, InfoManager.ISubscribeEventListener {

	private StarHomePageMainView mainView;
	private NavigationBarTopView barTopView;
	private StarNode mNode;
	/**
	 * Program id waiting to be played; null or empty means no locate is pending.
	 */
	private String enableLocateId;

	public StarHomePageController(Context context) {
		super(context);
		controllerName = "starhome";
		barTopView = new NavigationBarTopView(getContext());
		barTopView.setLeftItem(null, NaviFaceType.BACK);
		barTopView.setRightItem(null, NaviFaceType.MORE);
		topBarView = barTopView;
		barTopView.setBarListener(this);
		mainView = new StarHomePageMainView(context);
		attachView(mainView);
	}

	@Override
	public void controllerDidPopped() {
		mainView.close(false);
		super.controllerDidPopped();
	}

	@Override
	protected void onViewEvent(Object obj, String event, Object content) {
		if (event.equalsIgnoreCase("ringtone")) {
			ControllerManager.getInstance().openStarRingtoneController(mNode);
		} else if (event.equalsIgnoreCase("music")) {
			ControllerManager.getInstance().openMusicController(mNode);
		} else if (event.equalsIgnoreCase("program")) {
			ControllerManager.getInstance().openStarProgramController(mNode);
		} else if (event.equalsIgnoreCase("fresh")) {
			ControllerManager.getInstance().openStarActivityController(mNode);
		}
	}

	private void resetLocate() {
		enableLocateId = null;
	}

	/**
	 * Runs only with a pending id and a loaded schedule. The id is cleared only after a match is
	 * found and played, so a schedule without that id leaves it pending for the next call.
	 */
	private void handleRecvProgramSchedule() {
		if (enableLocateId == null || enableLocateId.equalsIgnoreCase(""))
			return;
		if (mNode == null || mNode.mProgramsScheduleNode == null)
			return;
		int i = getLocateIndex(mNode.mProgramsScheduleNode.getCurrLstProgramNodes());
		if (i == -1) {
			return;
		}
		Node program = mNode.mProgramsScheduleNode.getCurrLstProgramNodes().get(i);
		PlayerAgent.getInstance().play(program);
		resetLocate();
	}

	/**
	 * Linear, case-insensitive search by programId that returns the first match. Example: ids [a,
	 * B, c] with enableLocateId "b" return 1, while an empty list or no pending id returns -1.
	 */
	private int getLocateIndex(List<ProgramNode> lstNode) {
		if (lstNode == null || lstNode.size() == 0 || enableLocateId == null || enableLocateId.equalsIgnoreCase("")) {
			return -1;
		}
		for (int i = 0; i < lstNode.size(); i++) {
			if (lstNode.get(i).programId.equalsIgnoreCase(enableLocateId)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void config(String key, Object value) {
		if (key.equalsIgnoreCase("setData")) {
			if (value == null)
				return;
			mNode = (StarNode) value;
			// The view gets the raw value before the recommend check, so the page shows the star
			// while recommendations are still loading.
			mainView.update("setData", value);
			if (mNode == null)
				return;
			// Recommendations load only when the node has none, and their arrival is handled by
			// "RRES" in onNotification.
			if (mNode.mLstRecommendNodes == null || mNode.mLstRecommendNodes.size() == 0) {
				InfoManager.getInstance().loadRecommendStars(mNode.userId, mNode, this);
			}
			// The title is taken from the star's nick on every setData.
			barTopView.setTitleItem(new NavigationBarItem(mNode.nick));
		} else if (key.equalsIgnoreCase("setRecommend")) {
			if (value == null)
				return;
			mainView.update("setRecommend", value);
		} else if (key.equalsIgnoreCase("locateProgram")) {
			if (mNode == null || value == null)
				return;
			// Any earlier pending id is dropped before the new one is stored.
			resetLocate();
			enableLocateId = (String) value;
			// If a schedule is already loaded, no load starts and the program is located from it
			// here. Otherwise playing happens from onNotification on "RPS".
			if (mNode.mProgramsScheduleNode == null
					|| mNode.mProgramsScheduleNode.mLstProgramsScheduleNodes.size() == 0) {
				InfoManager.getInstance().loadVirtualProgramsScheduleNode(mNode, mNode.tag_program_id, this);
			} else {
				handleRecvProgramSchedule();
			}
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
			// Item type 3 saves the node together with the avatar bitmap the view currently holds,
			// then dispatches "showStarHomePop" with the same node.
			ShortcutUtil.saveStarNode(mNode, getAvatar());
			EventDispacthManager.getInstance().dispatchAction("showStarHomePop", mNode);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Casts whatever the view returns for "avatar", so the view decides whether this is null.
	 */
	private Bitmap getAvatar(){
		return (Bitmap)mainView.getValue("avatar", null);
	}

	// 根据名字查找快捷方式
	public boolean hasShortcut() {
		// The app's label is the title to match, and any exception while reading it is swallowed.
		boolean result = false;
		String title = null;
		try {
			final PackageManager pm = getContext().getPackageManager();
			title = pm.getApplicationLabel(
					pm.getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA)).toString();
		} catch (Exception e) {
		}

		final String uriStr;
		// Below API level 8 one launcher favorites URI is queried, and from level 8 on another,
		// chosen at runtime from Build.VERSION.SDK_INT.
		if (Build.VERSION.SDK_INT < 8) {
			uriStr = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		try {
			final Uri CONTENT_URI = Uri.parse(uriStr);
			final Cursor c = getContext().getContentResolver().query(CONTENT_URI, null, "title=?", new String[] { title },
					null);
			// Any matching favorites row counts as an existing shortcut. The cursor is closed
			// whenever it is non-null, and a failed query leaves the result false.
			if (c != null && c.getCount() > 0) {
				result = true;
			}
			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onBack(NavigationBar navigationBar) {
	}

	@Override
	public void onNotification(String event) {
		// These two events push the star lists from the shared rank node, getLstMainLandStars and
		// getLstHongKongStars, into the view.
		if (event.equalsIgnoreCase("RMRSL")) {
			mainView.update("setData", InfoManager.getInstance().root().mStarCategoryNode.mStarsRankNode
					.getLstMainLandStars());
		} else if (event.equalsIgnoreCase("RHRSL")) {
			mainView.update("setData", InfoManager.getInstance().root().mStarCategoryNode.mStarsRankNode
					.getLstHongKongStars());
		} else if (event.equalsIgnoreCase("RRES")) {
			if (mNode != null) {
				mainView.update("setRecommend", mNode.mLstRecommendNodes);
			}
		} else if (event.equalsIgnoreCase("RPS")) {
			// Only a non-empty schedule reaches handleRecvProgramSchedule, which still returns
			// early when no id is pending.
			if (mNode != null && mNode.mProgramsScheduleNode != null
					&& mNode.mProgramsScheduleNode.mLstProgramsScheduleNodes.size() != 0) {
				handleRecvProgramSchedule();
			}
		}
	}
}
