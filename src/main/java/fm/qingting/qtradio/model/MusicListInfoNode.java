/*
 * Node that holds the chart list of child nodes: it loads them once from the database through
 * DataManager, takes fresh lists from onNodeUpdated, and writes them back on request. Every held
 * node gets this object as parent.
 */
package fm.qingting.qtradio.model;

import android.os.Message;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicListInfoNode extends Node {
	public  String name = "榜单";
	public String id = "list";
	
	private List<Node> mMusicListNodes;

	public MusicListInfoNode() {
		super();
		nodeName = "musiclistinfo";
	}

	/**
	 * 获取榜单的数据
	 * @return
	 */
	public List<Node> getMusicList() {
		return mMusicListNodes;
	}

	/**
	 * restoredItem makes the load run once; later calls return the first outcome.
	 */
	private boolean restoredItem = false;
	private boolean restoredSuccess = false;
	/**
	 * 从数据库中获取数据
	 * @return
	 */
	public boolean restoreMusicListFromDB() {
		if (restoredItem) {
			return restoredSuccess;
		} else {
			restoredItem = true;
			IResultToken iResultToken = DataManager.getInstance().getData("getdb_billboard_node", null, null);
			List<Node> res = null;
			Result result = iResultToken.getResult();
			if (result != null && result.getSuccess()) {
				res = (List<Node>) result.getData();
			}
			// A missing, failed or empty result counts as failure and leaves mMusicListNodes
			// unchanged.
			if (res != null && res.size() != 0) {
				restoredSuccess = true;
				mMusicListNodes = res;
				for (int i = 0; i < mMusicListNodes.size(); i++) {
					mMusicListNodes.get(i).parent = this;
				}
				return true;
			} else {
				restoredSuccess = false;
			}
			return false;
		}
	}

	/**
	 * 更新到数据库中
	 * @return
	 */
	public boolean upateMusicListToDB() {
		// Returns false with nothing written when the list is null or empty.
		if (mMusicListNodes != null && mMusicListNodes.size() != 0) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("nodes", mMusicListNodes);
			DataManager.getInstance().getData("updatedb_billboard_node", null, param);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onNodeUpdated(List<Node> lstNodes, String type) {
		//音乐节目
		if (lstNodes != null && type != null
				&& type.equalsIgnoreCase("AMCL")) {
			// An empty update never replaces a list already held, but is stored when none exists
			// yet.
			if (lstNodes.size() == 0 && mMusicListNodes != null) {
				return;
			}
			mMusicListNodes = lstNodes;
			for (int i = 0; i < mMusicListNodes.size(); i++) {
				mMusicListNodes.get(i).parent = this;
			}
			
			//异步操作数据库
			Message msg = new Message();
			// Posts this node to the data-store handler instead of writing here.
			msg.what = 11;
			msg.obj = this;
			InfoManager.getInstance().getDataStoreHandler().sendMessage(msg);
		}
	}
}
