/*
 * Stores AlbumNode objects as Gson JSON in the albumNodes table, keyed by category id, and serves
 * insert, read and delete requests routed through doCommand by command name. Each request gets a
 * database from DBManager, does its work and closes it before returning. The result is wrapped in
 * a DataToken whose Result payload is a Boolean for insert and delete, or a List of nodes for
 * reads. Reads rebuild the objects from JSON and link them into a sibling chain in row order.
 */
package fm.qingting.qtradio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;

import fm.qingting.framework.data.DataCommand;
import fm.qingting.framework.data.DataToken;
import fm.qingting.framework.data.IDataParser;
import fm.qingting.framework.data.IDataRecvHandler;
import fm.qingting.framework.data.IDataSource;
import fm.qingting.framework.data.IDataToken;
import fm.qingting.framework.data.Result;
import fm.qingting.qtradio.model.AlbumNode;
import fm.qingting.qtradio.model.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumNodesDS implements IDataSource {
	private static AlbumNodesDS instance;
	public static final String TableName = "albumNodes";
	public static final String ColAlbumNode = "albumNode";
	public static final String ColCatId = "catid";
	/**
	 * Candidate classes tried in order when parsing a stored row; the first one that Gson parses
	 * without throwing is used.
	 */
	private Class[] albumClass = { AlbumNode.class };

	private AlbumNodesDS() {
		
	}

	/**
	 * Creates the single shared instance on the first call and returns that same object
	 * afterwards.
	 */
	public static AlbumNodesDS getInstance() {
		if (instance == null)
			instance = new AlbumNodesDS();
		return instance;
	}

	@Override
	public String dataSourceName() {
		return "AlbumNodesDS";
	}

	@Override
	public void addParser(IDataParser dataParser) {

	}

	@Override
	public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
		// Command names are compared case-insensitively; any other name yields null rather than a
		// token.
		String c = command.getCurrentCommand();
		if (c.equalsIgnoreCase("insertdb_album_node")) {
			return doInsertCommand(command);
		} else if (c.equalsIgnoreCase("getdb_album_node")) {
			return doAcquireCommand(command);
		} else if (c.equalsIgnoreCase("deletedb_album_node")) {
			return doDeleteCommand(command);
		}
		return null;
	}

	@Override
	public boolean isSynchronous(String type, Map<String, Object> param) {
		// Reports every request as synchronous; the outcome is carried in the token that doCommand
		// returns.
		return true;
	}

	private DataToken doInsertCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		boolean ret = insertAlbumNodes(dataCommand);
		Result result = new Result(true, Boolean.valueOf(ret));
		dt.setData(result);
		return dt;
	}

	private DataToken doAcquireCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		Result result = new Result(true, acquireAlbumNodes(dataCommand));
		dt.setData(result);
		return dt;
	}
	
	private DataToken doDeleteCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		Result result = new Result(true, Boolean.valueOf(deleteAlbumNodes(dataCommand)));
		dt.setData(result);
		return dt;
	}

	private boolean deleteAlbumNodes(DataCommand dataCommand) {
		// A null or blank catid deletes every row; otherwise only rows whose catid equals the
		// trimmed value are deleted, e.g. " 12 " matches rows stored under "12".
		String catId = (String) dataCommand.getParam().get(ColCatId);
		boolean ret = false;
		try {
			String sql = "delete from " + TableName;
			Object[] args = null;
			if(catId != null && catId.trim().length() > 0) {
				Log.w("AlbumNodesDS", "delete where "+ColCatId+"=" + catId);
				sql += " where " + ColCatId + " = ?";
				args = new Object[] { catId.trim() };
			}
			SQLiteDatabase db = DBManager.getInstance().getWritableDB(TableName);
			if (args == null)
				db.execSQL(sql);
			else
				db.execSQL(sql, args);
			db.close();
			// ret becomes true only when execSQL completes without throwing; any exception leaves
			// it false.
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	private boolean insertAlbumNodes(DataCommand dataCommand) {
		// Each element is cast to AlbumNode for its categoryId, which fills the catid column,
		// while the full node JSON fills albumNode.
		List<Node> lstChannelNode = (List<Node>) dataCommand.getParam().get("nodes");
		if (lstChannelNode == null || lstChannelNode.size() == 0)
			return false;
		SQLiteDatabase db = DBManager.getInstance().getWritableDB(TableName);
		Gson gson = new Gson();
		// All inserts share one transaction, so they are committed together only once
		// setTransactionSuccessful is reached; an exception part way leaves the transaction
		// unmarked and none of this call's rows are committed.
		db.beginTransaction();
		try {
			String sql = "insert into " + TableName + "(catid,albumNode) values(?, ?)";
			for (int i = 0; i < lstChannelNode.size(); ++i) {
				Node node = lstChannelNode.get(i);
				String str = gson.toJson(node);
				db.execSQL(sql, new Object[] { ((AlbumNode) node).categoryId, str });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		db.close();
		return true;
	}

	private List<Node> acquireAlbumNodes(DataCommand dataCommand) {
		List<Node> lstChannels = null;
		try {
			lstChannels = new ArrayList<Node>();
			Map<String, Object> param = dataCommand.getParam();
			String catid = (String) param.get(ColCatId);
			String sql = null;
			String[] args = null;
			// Unlike delete, the catid here is not trimmed, and a blank value is still used as a
			// filter; only null reads the whole table.
			if(catid == null) {
				sql = "select " + ColAlbumNode + " from " + TableName;
			}
			else {
				sql = "select " + ColAlbumNode + " from " + TableName + " where " + ColCatId + " = ?";
				args = new String[] { catid };
			}
			SQLiteDatabase db = DBManager.getInstance().getReadableDB(TableName);
			Cursor c = db.rawQuery(sql, args);
			Gson gson = new Gson();
			int tc = albumClass.length;
			Node channelNode = null;
			Node prevChannelNode = null;
			while (c.moveToNext()) {
				int index = c.getColumnIndex(ColAlbumNode);
				String nodeString = c.getString(index);
				channelNode = null;
				for (int i = 0; i < tc; ++i) {
					try {
						// A Gson exception moves on to the next candidate class; a row that no
						// class parses leaves channelNode null and is skipped.
						channelNode = (Node) gson.fromJson(nodeString, albumClass[i]);
						break;
					} catch (Exception e) {

					}
				}
				if (channelNode == null)
					continue;
				// Links each parsed node to the previous parsed one, so skipped rows are bridged:
				// with three rows where the second fails, the list holds two nodes and the first
				// one's nextSibling is the third.
				if (prevChannelNode != null) {
					channelNode.prevSibling = prevChannelNode;
					prevChannelNode.nextSibling = channelNode;
				}
				prevChannelNode = channelNode;
				lstChannels.add(channelNode);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			// keep whatever was read before the failure
		}
		// The list is created at the start of the try, so it is never null; after an exception it
		// holds the nodes read so far.
		return lstChannels;
	}
}
