/*
 * Keeps the user's list of custom favourite categories as a lazily created singleton. The first
 * getInstance loads the list from DataManager's "getdb_customcategory_node" query. If nothing
 * comes back, two default categories with ids "1" and "2" are seeded. createCategory and
 * addToCategory change only the in-memory list. The whole list is written back only when
 * updateCustomCategoryToDB is called.
 */
package fm.qtstar.qtradio.manager;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.Result;
import fm.qingting.qtradio.model.CustomCategoryNode;
import fm.qingting.qtradio.model.CustomCategoryType;
import fm.qingting.qtradio.model.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomCategoryManager {
	private static CustomCategoryManager _instance = null;
	private List<Node> mLstCustomCategoryNodes = new ArrayList<Node>();
	private boolean hasRestoredCustomCategory = false;

	private CustomCategoryManager() {

	}

	/**
	 * The stored list is loaded once, right after the instance is created.
	 */
	public static CustomCategoryManager getInstance() {
		if (_instance == null) {
			_instance = new CustomCategoryManager();
			_instance.restoreCustomCategory();
		}
		return _instance;
	}

	/**
	 * 获取所有自定义分组
	 * 
	 * @return
	 */
	public List<Node> getCustomCategoryNodes() {
		// Returns the live list itself, so changes made by callers change the manager's state.
		return mLstCustomCategoryNodes;
	}

	/**
	 * 创建新分组
	 * 
	 * @param name
	 * @return
	 */
	public CustomCategoryNode createCategory(String name) {
		// A null or empty name returns null and adds nothing; duplicate names are not checked.
		CustomCategoryNode node = null;
		if (name == null || name.equalsIgnoreCase(""))
			return node;
		node = new CustomCategoryNode();
		node.name = name;
		// The id is one past the largest id in use, so a new id never equals one still in use.
		// With the two defaults present, the first new category gets "3". Type
		// CustomCategoryType.CUSTOM marks user-made categories, and the defaults use MUSIC and
		// PROGRAM.
		int maxId = 0;
		for (Node n : mLstCustomCategoryNodes)
			maxId = Math.max(maxId, Integer.parseInt(((CustomCategoryNode) n).id));
		node.id = String.valueOf(maxId + 1);
		node.type = CustomCategoryType.CUSTOM;
		mLstCustomCategoryNodes.add(node);
		return node;
	}

	/**
	 * 将指定节点加入到指定分组
	 * 
	 * @param category
	 *            用户分组节点
	 * @param node
	 *            收藏节点
	 * @return
	 */
	public boolean addToCategory(Node category, Node node) {
		// Only a node whose nodeName equals "customcategory", ignoring case, is treated as a
		// category; addNode's result is passed back.
		if (category != null && node != null
				&& category.nodeName.equalsIgnoreCase("customcategory"))
			return (((CustomCategoryNode) category).addNode(node));
		else
			return false;
	}

	/**
	 * Sends the entire list for the database update, not just the changes.
	 */
	public void updateCustomCategoryToDB() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("nodes", mLstCustomCategoryNodes);
		DataManager.getInstance().getData("updatedb_customcategory_node", null,
				param);
	}

	private boolean restoreCustomCategory() {
		boolean restored = false;
		if (hasRestoredCustomCategory == false) {
			// The flag is set before loading, so a failed load is not tried again.
			hasRestoredCustomCategory = true;
			IResultToken iResultToken = DataManager.getInstance()
					.getData("getdb_customcategory_node", null, null);
			List<Node> res = null;
			Result result = iResultToken.getResult();
			if (result.getSuccess()) {
				res = (List<Node>) result.getData();
			}
			// A non-empty stored list replaces the initial one. Otherwise the initial empty list
			// gets the two defaults, which are not saved here.
			if (res != null && res.size() != 0) {
				mLstCustomCategoryNodes = res;
			}
			if (mLstCustomCategoryNodes != null) {
				if (mLstCustomCategoryNodes.size() == 0) {
					CustomCategoryNode music = new CustomCategoryNode();
					music.name = "我喜欢的音乐";
					music.id = "1";
					music.type = CustomCategoryType.MUSIC;
					mLstCustomCategoryNodes.add(music);
					CustomCategoryNode program = new CustomCategoryNode();
					program.name = "我喜欢的节目";
					program.id = "2";
					program.type = CustomCategoryType.PROGRAM;
					mLstCustomCategoryNodes.add(program);
				}
				restored = true;
			}

		}
		return restored;
	}
}
