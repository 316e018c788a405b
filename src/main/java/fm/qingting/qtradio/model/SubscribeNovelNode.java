/*
 * Keeps the user's subscribed novel albums in memory and writes them to the local database in
 * bulk. Deletions are deferred: deleteSubscribeNodes records an album id in a pending list,
 * isExisted treats pending ids as absent, and re-adding a pending id removes it from that list
 * again. WriteToDB, when something changed, applies the pending removals, deletes every stored
 * row, then inserts the whole current list. The list must be loaded through init or
 * getSubscribeNodes before addSubscribeNode is called.
 */
package fm.qingting.qtradio.model;

import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.IResultToken;
import fm.qingting.framework.data.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscribeNovelNode extends Node {
	public String mTitle = "已订阅小说";
	private List<Node> mLstSubscribeNodes = null;
	// album ids marked for removal, applied on the next write to the database
	private List<String> mLstDelFavouriteNodes = null;
	/**
	 * Set by any add or delete; WriteToDB resets it.
	 */
	private boolean needToWriteToDB = false;

	public SubscribeNovelNode() {
		nodeName = "subscribenovel";
	}
	
	public void init(){
		getSubscribeNodes();
	}
	
	public boolean needToWriteToDB(){
		return needToWriteToDB;
	}
	
	public void updateSubsNovelNodes(){
		
		// With an empty subscribe list the pending ids are kept, not cleared.
		if(mLstDelFavouriteNodes == null || mLstDelFavouriteNodes.size() <=0 ||
				mLstSubscribeNodes == null || mLstSubscribeNodes.size() <=0)  return;
		
		for(int i=0;i<mLstDelFavouriteNodes.size();i++){
			for(int j=0;j<mLstSubscribeNodes.size();j++){
				if(((AlbumNode)mLstSubscribeNodes.get(j)).albumId.equalsIgnoreCase(mLstDelFavouriteNodes.get(i))){
					// Removes only the first match, so each pending id drops at most one entry.
					mLstSubscribeNodes.remove(j);
					needToWriteToDB = true;
					break;
				}
			}
		}
		
		mLstDelFavouriteNodes.clear();

	}

	public List<Node> getSubscribeNodes() {

		if (mLstSubscribeNodes == null) {

			Result result = null;
			IResultToken rt = DataManager.getInstance().getData(
					"getdb_subscribe_novel", null, null);
			result = rt.getResult();
			// The success flag is not checked; null data becomes an empty list.
			mLstSubscribeNodes = (List<Node>) result.getData();
			
			if(mLstSubscribeNodes ==null){
				mLstSubscribeNodes = new ArrayList<Node>();				
			}
			
			for(int i=0;i<mLstSubscribeNodes.size();i++){
				mLstSubscribeNodes.get(i).parent = this;
			}
			
		}

		return mLstSubscribeNodes;
	}

	public boolean isExisted(Node node) {
		if (node == null)
			return false;
		if (mLstSubscribeNodes != null) {
			String id = "";
			if (node.nodeName.equalsIgnoreCase("album")) {
				id = ((AlbumNode) node).albumId;
			}
			int count = mLstSubscribeNodes.size();
			// A non-album argument keeps id empty, which matches only an album with an empty
			// albumId.
			for (int i = count - 1; i >= 0; i--) {
				if (mLstSubscribeNodes.get(i).nodeName
						.equalsIgnoreCase("album")) {
					if (((AlbumNode) mLstSubscribeNodes.get(i)).albumId
							.equalsIgnoreCase(id)) {
						return hasDelete(id)?false:true;
					}
				}
			}
		}

		return false;
	}
	
	public boolean hasDelete(String id){
		if(id == null || mLstDelFavouriteNodes == null)		
			return false;
		for(int i=0;i<mLstDelFavouriteNodes.size();i++){
			if(id.equalsIgnoreCase(mLstDelFavouriteNodes.get(i)))
				return true;
		}
		
		return false;
	}

	public void deleteSubscribeNodes(Node node) {
		if (node == null || mLstSubscribeNodes == null)
			return;

		if (node.nodeName.equalsIgnoreCase("album")) {
			String id = ((AlbumNode) node).albumId;
			int count = mLstSubscribeNodes.size();
			for (int i = count - 1; i >= 0; i--) {
				if (mLstSubscribeNodes.get(i).nodeName
						.equalsIgnoreCase("album")) {
					if (((AlbumNode) mLstSubscribeNodes.get(i)).albumId
							.equalsIgnoreCase(id)) {						
						if(mLstDelFavouriteNodes == null)
							mLstDelFavouriteNodes = new ArrayList<String>();
						// The flag is set even when the id was already pending.
						needToWriteToDB = true;
						if(!hasDelete(id))
							mLstDelFavouriteNodes.add(id);
						return;
					}
				}
			}
		}
	}
	
	private boolean recoverFromDeleteList(String id){
		
		if(id == null || mLstDelFavouriteNodes == null)		
			return false;
		for(int i=0;i<mLstDelFavouriteNodes.size();i++){
			if(id.equalsIgnoreCase(mLstDelFavouriteNodes.get(i))){
				mLstDelFavouriteNodes.remove(i);
				return true;
			}				
		}
		
		return false;
	}

	public void addSubscribeNode(Node node) {
		if (node == null || !node.nodeName.equalsIgnoreCase("album") || isExisted(node)) {
			return;
		}
		
		// Re-adding a pending id cancels its removal and keeps the original entry, while
		// needToWriteToDB stays true.
		if(recoverFromDeleteList(((AlbumNode) node).albumId))
			return;
		
		// Stores a partial clone, not the caller's node.
		AlbumNode aNode = (AlbumNode)((AlbumNode)node).partialClone();
		aNode.parent = this;
		mLstSubscribeNodes.add(aNode);	
		needToWriteToDB = true;
	}
	
	public void deleteAllSubsNovel(){
		DataManager.getInstance().getData(
				"deletedb_subscribe_novel", null, null);		
	}
	
	/**
	 * Pending removals must run before the full delete and reinsert, or deleted albums would be
	 * written back.
	 */
	public void WriteToDB() {		
		if(needToWriteToDB()){
			updateSubsNovelNodes();
			deleteAllSubsNovel();
			needToWriteToDB = false;
			// An empty list leaves the table empty, since every row was already deleted.
			if(mLstSubscribeNodes.size()!=0){
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("nodes", mLstSubscribeNodes);
				DataManager.getInstance().getData(
						"insertdb_subscribe_novel", null, param);
			}
		}
	}


}
