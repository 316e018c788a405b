/*
 * Keeps star nodes as JSON rows in the starNodes table, grouped by a type string, and answers
 * framework data commands to insert, read, replace or delete them. doCommand chooses a handler by
 * command name, and each wraps its outcome in a DataToken whose Result holds a boolean or, for
 * reads, the node list. Writes store each StarNode's userId as the row id, the type parameter and
 * the Gson JSON of the node. Reads and deletes filter on type, and a null or empty type covers the
 * whole table.
 */
package fm.qingting.qtradio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import fm.qingting.framework.data.DataCommand;
import fm.qingting.framework.data.DataToken;
import fm.qingting.framework.data.IDataParser;
import fm.qingting.framework.data.IDataRecvHandler;
import fm.qingting.framework.data.IDataSource;
import fm.qingting.framework.data.IDataToken;
import fm.qingting.framework.data.Result;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.StarNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StarNodesDS implements IDataSource {

	/**
	 * Single-entry list of classes tried when a row is parsed, so every row is parsed as StarNode.
	 */
	private Class[] starClass = { StarNode.class };
	private StarNodesDS() {
	}

	private static StarNodesDS instance;

	public static StarNodesDS getInstance() {
		if (instance == null) {
			instance = new StarNodesDS();
		}
		return instance;
	}

	@Override
	public String dataSourceName() {
		return "StarNodesDS";
	}

	@Override
	public void addParser(IDataParser dataParser) {
	}

	@Override
	public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
		String commandName = command.getCurrentCommand();
		IDataToken dataToken = null;
		if (commandName.equalsIgnoreCase("insertdb_star_nodes")) {
			dataToken = doInsertCommand(command);
		} else if (commandName.equalsIgnoreCase("getdb_star_nodes")) {
			dataToken = doAcquireCommand(command);
		} else if (commandName.equalsIgnoreCase("deletedb_star_nodes")) {
			dataToken = doDeleteCommand(command);
		}
		else if (commandName.equalsIgnoreCase("updatedb_star_nodes")) {
			dataToken = doUpdateCommand(command);
		}
		return dataToken;
	}

	@Override
	public boolean isSynchronous(String type, Map<String, Object> param) {
		return true;
	}

	private DataToken doInsertCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		boolean ret = insertStarNodes(dataCommand);
		Result result = new Result(true, ret);
		dt.setData(result);
		return dt;
	}

	private DataToken doAcquireCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		Result result = new Result(true, acquireStarNodes(dataCommand));
		dt.setData(result);
		return dt;
	}

	private DataToken doDeleteCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		Result result = new Result(true, deleteStarNodes(dataCommand));
		dt.setData(result);
		return dt;
	}
	
	private DataToken doUpdateCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		Result result = new Result(true, updateStarNodes(dataCommand));
		dt.setData(result);
		return dt;
	}
	
	/**
	 * Deletes the rows of one type, or every row when type is null or empty, as one statement with
	 * no transaction; returns false only if an exception is thrown. The type is not trimmed, so "
	 * hot" matches only that exact string.
	 */
	private boolean deleteStarNodes(DataCommand dataCommand) {
		boolean result = false;
		try {
			Map<String, Object> param = dataCommand.getParam();
			String type = (String) param.get("type");
			String sql = "delete from starNodes";
			Object[] deleteArgs = new Object[0];
			if (type != null && type.equalsIgnoreCase("") == false) {
				sql += " where type = ?";
				deleteArgs = new Object[] { type };
			}
			DBManager mgr = DBManager.getInstance();
			SQLiteDatabase db = mgr.getWritableDB("starNodes");
			db.execSQL(sql, deleteArgs);
			db.close();
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Replaces the rows of one type by deleting them, or the whole table for a null or empty type,
	 * and inserting each node tagged with that type, in one transaction. Example: type hot with
	 * two nodes deletes where type = 'hot', then inserts (userId, 'hot', json) twice. With an
	 * empty type the table is cleared and the new rows are stored with that empty type. Returns
	 * false without changes for a null or empty list, and false on any exception, which rolls the
	 * transaction back.
	 */
	private boolean updateStarNodes(DataCommand dataCommand) {
		boolean result = false;
		try {
			Map<String, Object> param = dataCommand.getParam();
			List<Node> lstStarNode = (List<Node>) param.get("nodes");
			String type = (String) param.get("type");

			if (lstStarNode == null || lstStarNode.size() == 0) {
				return result;
			}

			String sql = "delete from starNodes";
			Object[] deleteArgs = new Object[0];
			if (type != null && type.equalsIgnoreCase("") == false) {
				sql += " where type = ?";
				deleteArgs = new Object[] { type };
			}		
			
			DBManager mgr = DBManager.getInstance();
			SQLiteDatabase db = mgr.getWritableDB("starNodes");
			db.beginTransaction();
			try {
			db.execSQL(sql, deleteArgs);			
			Gson gson = new Gson();
			for (int i = 0; i < lstStarNode.size(); i++) {
				// An element that is not a StarNode throws ClassCastException here, which rolls
				// back the earlier delete as well.
				StarNode node = (StarNode) lstStarNode.get(i);
				String nodeStr = gson.toJson(node);
				sql = "insert into starNodes(id,type,starNode) values(?,?,?)";
				db.execSQL(sql, new Object[] { node.userId, type,nodeStr });
			}
			db.setTransactionSuccessful();
			} finally {
			// The handle is closed whether the transaction committed or rolled back.
			db.endTransaction();
			db.close();
			}
			result = true;
		} catch (Exception e) {
		}
		return result;

	}

	/**
	 * Appends one row per node under the given type without deleting anything, all in one
	 * transaction; returns false for a null or empty list, or when any insert throws, which rolls
	 * back the whole batch.
	 */
	private boolean insertStarNodes(DataCommand dataCommand) {
		boolean result = false;
		Map<String, Object> param = dataCommand.getParam();
		List<Node> lstStarNodes = (List<Node>) param.get("nodes");
		String type = (String) param.get("type");

		if (lstStarNodes == null || lstStarNodes.size() == 0) {
			return result;
		}
		try {
			Gson gson = new Gson();
			DBManager mgr = DBManager.getInstance();
			SQLiteDatabase db = mgr.getWritableDB("starNodes");
			db.beginTransaction();
			try {
			for (int i = 0; i < lstStarNodes.size(); i++) {
				StarNode curStarNode = (StarNode) lstStarNodes.get(i);
				String nodeStr = gson.toJson(curStarNode);
				String sql = "insert into starNodes(id,type,starNode) values(?,?,?)";
				db.execSQL(sql, new Object[] { curStarNode.userId, type,
						nodeStr });
			}
			db.setTransactionSuccessful();
			} finally {
			db.endTransaction();
			db.close();
			}
			result = true;
		} catch (Exception e) {
		}
		return result;

	}

	/**
	 * Reads every row, or those whose type equals the type parameter, and parses the starNode
	 * column of each. Unlike activity reads, the nodes are returned without sibling links. A
	 * failure before the list is created yields null.
	 */
	private List<Node> acquireStarNodes(DataCommand dataCommand) {
		List<Node> lstStarNodes = null;
		try {
			Map<String, Object> param = dataCommand.getParam();
			String type = (String) param.get("type");
			lstStarNodes = new ArrayList<Node>();
			// select * fetches every column, but only starNode is read, and its index is looked up
			// for each row.
			String sql = "select * from starNodes";
			String[] selectionArgs = null;
			if (type != null && type.equalsIgnoreCase("") == false) {
				sql += " where type = ?";
				selectionArgs = new String[] { type };
			}
			DBManager mgr = DBManager.getInstance();
			SQLiteDatabase db = mgr.getReadableDB("starNodes");
			Cursor cursor = db.rawQuery(sql, selectionArgs);
			StarNode star = null;
			Gson gson = new Gson();
			int classCount = starClass.length;
			while (cursor.moveToNext()) {
				int starIndex = cursor.getColumnIndex("starNode");
				String starJson = cursor.getString(starIndex);
				
				// The loop stops at the first class that parses. star is reset per row, so the
				// null check skips rows that no class parses.
				star = null;
				for (int i = 0; i < classCount; i++) {
					try {
						star = (StarNode) gson.fromJson(starJson, starClass[i]);						
						break;
					} catch (Exception e) {
						// A failed parse prints a trace and moves on to the next class; with one
						// class listed, the row is dropped.
						e.printStackTrace();
					}
				}
				if (star != null)
					lstStarNodes.add(star);
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			// keep the nodes read before the failure
		}
		return lstStarNodes;
	}

}
