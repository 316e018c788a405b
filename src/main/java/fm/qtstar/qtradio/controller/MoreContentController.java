/*
 * Builds a side menu of content categories from InfoManager's root nodes and sends the menu view's
 * events on to other screens through ControllerManager. The constructor creates and attaches the
 * view and subscribes to "RUIU" user updates. config("setData") or an "RCC" notification rebuilds
 * typeList and childrenLists side by side and then hands the names and child rows to the view.
 * Selections come back to onViewEvent either as indexes into typeList or as maps of type and id.
 * tempParam keeps the last selected index so that a later "pushViewController" config can reopen
 * it.
 */
package fm.qtstar.qtradio.controller;

import android.content.Context;

import fm.qingting.framework.controller.ViewController;
import fm.qingting.framework.manager.EventDispacthManager;
import fm.qingting.qtradio.model.IconNameAndId;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.utils.QTMSGManage;
import fm.qtstar.qtradio.view.moreContentView.DoubleIconName;
import fm.qtstar.qtradio.view.moreContentView.MoreContentView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoreContentController extends ViewController implements
		InfoManager.ISubscribeEventListener {

	private MoreContentView2 contentView;
	private final String Local_Id = "100003";

	/**
	 * Kind of a menu entry, which decides what openSubCategory and openCategory open; setData
	 * builds only STAR, BILL and ACTIVITY entries.
	 */
	public static enum CATEGORY_TYPE {
		STAR, ACTIVITY, NOVEL, PODCAST, LIVE, BILL
	}

	/**
	 * One top-level entry: its shown name plus an id ("star" and "bill" for those entries, the
	 * node's own id for activity) and its kind.
	 */
	class CategoryType {
		public CategoryType(IconNameAndId _name, CATEGORY_TYPE _type) {
			nameAndId = _name;
			category_type = _type;
		}

		public IconNameAndId nameAndId;
		public CATEGORY_TYPE category_type;
	}

	/**
	 * Parallel lists: entry i of typeList owns child rows childrenLists[i], so every add to one
	 * must be matched by an add to the other.
	 */
	private List<CategoryType> typeList = new ArrayList<CategoryType>();
	private List<List<DoubleIconName>> childrenLists = new ArrayList<List<DoubleIconName>>();

	public MoreContentController(Context context) {
		super(context);
		contentView = new MoreContentView2(getContext());
		attachView(contentView);
		InfoManager.getInstance()
				.registerSubscribeEventListener(this, "RUIU");
	}

	@Override
	public void config(String type, Object data) {
		// The menu is built only once the star category node exists; otherwise the work is handed
		// to loadData and the view keeps its current data.
		if (type.equalsIgnoreCase("setData")) {
			if (InfoManager.getInstance().root().mStarCategoryNode != null) {
				setData();
			}else {
				loadData();
			}
		} else if (type.equalsIgnoreCase("popViewController")) {
			getNavigationController().popViewController(true);
		} else if (type.equalsIgnoreCase("pushViewController")) {
			// Reopens the index stored by the last "select" event. If it was -1 (set by
			// "push_view_controller"), search opens. The initial 0 points at the STAR entry, which
			// opens nothing.
			openSubCategory(tempParam);
		}
	}

	@Override
	public void destroy() {
		// Once the lists are dropped, the null check in openSubCategory turns later selections
		// into no-ops.
		if (typeList != null) {
			typeList.clear();
			typeList = null;
		}
		if (childrenLists != null) {
			childrenLists.clear();
			childrenLists = null;
		}
		super.destroy();
	}

	public void setFirstFlag() {
		contentView.update("firstOpen", null);
	}

	public void setEntryType(String s) {
		if (s != null) {
			contentView.update("entryType", s);
		}
	}

	private void loadData() {
	}

	private void setData() {
		// Clearing both lists first keeps repeated "RCC" rebuilds from duplicating entries. The
		// add order below fixes the indexes: STAR 0, BILL 1, ACTIVITY 2.
		typeList.clear();
		childrenLists.clear();
		initStar();
		initBill();
		typeList.add(new CategoryType(new IconNameAndId(
				InfoManager.getInstance().root().mActivityInfoNode.name,
				InfoManager.getInstance().root().mActivityInfoNode.id),
				CATEGORY_TYPE.ACTIVITY));
		// ACTIVITY has no child rows, but it still needs an empty list so that index 2 lines up in
		// both lists.
		childrenLists.add(new ArrayList<DoubleIconName>());
		contentView.setData(getStringList(), childrenLists);
		initUser();
	}

	private void initUser() {
		contentView.update("setUser", InfoManager.getInstance()
				.getUserProfile());
	}

	private void initStar() {
		typeList.add(new CategoryType(new IconNameAndId(InfoManager.getInstance()
				.root().mStarCategoryNode.name, "star"), CATEGORY_TYPE.STAR));
		List<DoubleIconName> list = new ArrayList<DoubleIconName>();
		// Each row holds two items side by side. Their ids are the strings that openCategory
		// matches.
		list.add(new DoubleIconName(new IconNameAndId("本周主打", "weeklystar"),
				new IconNameAndId("明星排行", "starrank"), CATEGORY_TYPE.STAR));
		list.add(new DoubleIconName(new IconNameAndId("内地明星", "starml"),
				new IconNameAndId("港台明星", "starhk"), CATEGORY_TYPE.STAR));
		childrenLists.add(list);
	}

	private void initBill() {
		typeList.add(new CategoryType(new IconNameAndId(InfoManager.getInstance()
				.root().mMusicListInfoNode.name, "bill"),
				CATEGORY_TYPE.BILL));
		List<DoubleIconName> list = new ArrayList<DoubleIconName>();
		childrenLists.add(list);
	}

	/**
	 * Names are copied in typeList order, so an index the view reports maps straight back to
	 * typeList.
	 */
	private List<IconNameAndId> getStringList() {
		List<IconNameAndId> temp = new ArrayList<IconNameAndId>();
		for (int i = 0; i < typeList.size(); i++) {
			temp.add(typeList.get(i).nameAndId);
		}
		return temp;
	}

	private int tempParam = 0;

	@Override
	protected void onViewEvent(Object obj, String type, Object data) {
		if (type.equalsIgnoreCase("select")) {
			if (data != null) {
				// data must be an Integer. It is stored before opening so that
				// "pushViewController" can repeat the same choice.
				tempParam = (Integer) data;
				openSubCategory(tempParam);
			}
		} else if (type.equalsIgnoreCase("push_view_controller")) {
			// -1 marks search, so a later "pushViewController" reopens search through
			// openSubCategory.
			tempParam = -1;
			dispatchEvent(type, data);
			ControllerManager.getInstance().openStarSearchController();
		} else if (type.equalsIgnoreCase("selectCategory")) {
			// Unlike "select", this path leaves tempParam unchanged and hides the menu after
			// opening.
			int index = (Integer) data;
			openSubCategory(index);
			EventDispacthManager.getInstance().dispatchAction("hideMoreContent",
					null);
		} else if (type.equalsIgnoreCase("selectItem")) {
			openCategory(data);
		} else if (type.equalsIgnoreCase("alarm")) {
			ControllerManager.getInstance().openStarAlarmController();
		} else if (type.equalsIgnoreCase("timer")) {
			QTMSGManage.getInstance().sendStatistcsMessage("newnavi", "timer");
			EventDispacthManager.getInstance().dispatchAction(
					"showSmallTimer", data);
		} else if (type.equalsIgnoreCase("setting")) {
			QTMSGManage.getInstance().sendStatistcsMessage("newnavi", "setting");
			ControllerManager.getInstance().openSettingController();
		} else if (type.equalsIgnoreCase("selectMy")) {
			String id = (String) data;
			openPersonal(id);
		} else if (type.equalsIgnoreCase("login")) {
			EventDispacthManager.getInstance().dispatchAction(
					"showLogin", false);
		} else if (type.equalsIgnoreCase("openSearch")) {
			QTMSGManage.getInstance().sendStatistcsMessage("newnavi", "search");
			ControllerManager.getInstance().openStarSearchController();
		} else if (type.equalsIgnoreCase("viewMyProfile")) {
			ControllerManager.getInstance().openMyProfileController();
		}
	}

	/**
	 * data is a map with a CATEGORY_TYPE under "type" and a String under "id". Only STAR ids lead
	 * anywhere: "starrank" opens the rank screen, "starhk"/"starml" open a region screen with that
	 * id, and "weeklystar" pops to the root and hides the menu.
	 */
	private void openCategory(Object data) {
		if (data != null) {
			Map<String, Object> temp = (Map<String, Object>) data;
			CATEGORY_TYPE itemType = (CATEGORY_TYPE) temp.get("type");
			String id = (String) temp.get("id");
			switch (itemType) {
			case STAR:
				if (id.equalsIgnoreCase("starrank")) {
					ControllerManager.getInstance().openStarRankController();
				} else if (id.equalsIgnoreCase("starhk")
						|| id.equalsIgnoreCase("starml")) {
					ControllerManager.getInstance().openStarRegionController(id);
				}else if (id.equalsIgnoreCase("weeklystar")) {
					ControllerManager.getInstance().popToRootController();
					EventDispacthManager.getInstance().dispatchAction("hideMoreContent",
							null);
				}
				break;
			default:
				break;
			}
		}
	}

	private void openPersonal(String id) {
		EventDispacthManager.getInstance().dispatchAction("hideMoreContent",
				null);
	}

	/**
	 * Example: index 1 is BILL and opens the music list, and index 2 is ACTIVITY. Index 0 (STAR)
	 * and any index at or past the list size do nothing.
	 */
	private void openSubCategory(int index) {
		if (index == -1) {
			openSearchView();
		} else {
			if (typeList != null && typeList.size() > index) {
				CategoryType categoryType = typeList.get(index);
				switch (categoryType.category_type) {
				case ACTIVITY:
					ControllerManager.getInstance()
							.openStarActivityAssembleController();
					break;
				case BILL:
					ControllerManager.getInstance().openMusicListController();
					break;
				default:
					break;
				}
			}
		}
	}

	private void openSearchView() {
		ControllerManager.getInstance().openStarSearchController();
	}

	@Override
	public void onNotification(String source) {
		// "RCC" rebuilds the whole menu, while "RUIU" refreshes only the user profile shown in the
		// view.
		if (source.equalsIgnoreCase("RCC")) {
			setData();
		} else if (source.equalsIgnoreCase("RAL")) {
		} else if (source.equalsIgnoreCase("RUIU")) {
			initUser();
		}
	}
}
