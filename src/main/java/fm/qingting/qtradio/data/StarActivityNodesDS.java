/*
 * Stores star activity nodes as JSON rows in the activityNodes table of the DBManager database and
 * reads them back, answering framework data commands. doCommand picks one of four handlers by
 * command name, and each wraps its outcome in a DataToken whose Result carries a boolean, or the
 * node list for reads. Writes serialize each StarActivityNode with Gson and store its id and
 * userId beside the JSON, the userId going into column starid, which reads filter on. Each handler
 * gets its own database handle from DBManager instead of keeping one in a field.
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
import fm.qingting.qtradio.model.StarActivityNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StarActivityNodesDS implements IDataSource {

	/**
	 * Classes tried in turn when a stored row is parsed back into a node; it holds one entry, so
	 * each row is parsed as StarActivityNode.
	 */
	private Class[] activityClass = { StarActivityNode.class };
	private StarActivityNodesDS() {
	}

	private static StarActivityNodesDS instance;

	/**
	 * Creates the shared instance on the first call and returns that same object on later calls.
	 */
	public static StarActivityNodesDS getInstance() {
		if (instance == null) {
			instance = new StarActivityNodesDS();
		}
		return instance;
	}

	@Override
	public String dataSourceName() {
		return "StarActivityNodesDS";
	}

	@Override
	public void addParser(IDataParser dataParser) {
	}

	@Override
	public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
		String commandName = command.getCurrentCommand();
		IDataToken dataToken = null;
		if (commandName.equalsIgnoreCase("insertdb_star_activity_node")) {
			dataToken = doInsertCommand(command);
		} else if (commandName.equalsIgnoreCase("getdb_star_activity_node")) {
			dataToken = doAcquireCommand(command);
		} else if (commandName.equalsIgnoreCase("deletedb_star_activity_node")) {
			dataToken = doDeleteCommand(command);
		}
		else if (commandName.equalsIgnoreCase("updatedb_star_activity_node")) {
			dataToken = doUpdateCommand(command);
		}
		return dataToken;
	}

	@Override
	public boolean isSynchronous(String type, Map<String, Object> param) {
		return true;
	}

	/**
	 * In all four wrappers the Result's first argument is true, so the outcome shows only in the
	 * second value: a boolean for writes, the node list for reads.
	 */
	private DataToken doInsertCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		boolean ret = insertActivityNodes(dataCommand);
		Result result = new Result(true, ret);
		dt.setData(result);
		return dt;
	}

	private DataToken doAcquireCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		Result result = new Result(true, acquireActivityNodes(dataCommand));
		dt.setData(result);
		return dt;
	}

	private DataToken doDeleteCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		Result result = new Result(true, deleteActivityNodes(dataCommand));
		dt.setData(result);
		return dt;
	}
	
	private DataToken doUpdateCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		Result result = new Result(true, updateActivityNodes(dataCommand));
		dt.setData(result);
		return dt;
	}
	

	/**
	 * Replaces stored nodes by deleting the rows whose id equals the trimmed id parameter, or
	 * every row when id is null or blank, then inserting each node, all in one transaction so a
	 * failure keeps the old rows. Returns false without touching the table when nodes is null or
	 * empty, and false on any exception. Example: id " 42 " with three nodes runs delete where id
	 * = '42', then three inserts.
	 */
	private boolean updateActivityNodes(DataCommand dataCommand) {
		boolean result = false;
		
		Map<String, Object> param = dataCommand.getParam();
		String catId = (String) param.get("id");
		@SuppressWarnings("unchecked")
		List<Node> lstChannelNode = (List<Node>) param.get("nodes");
		if (lstChannelNode == null || lstChannelNode.size() == 0) {
			return result;
		}
		try {
			String sql = "delete from activityNodes";
			Object[] deleteArgs = new Object[0];
			if (catId != null && catId.trim().length() > 0) {
				sql += " where id = ?";
				deleteArgs = new Object[] { catId.trim() };
			}
			DBManager mgr = DBManager.getInstance();
			SQLiteDatabase db = mgr.getWritableDB("activityNodes");
			db.beginTransaction();
			try {
			db.execSQL(sql, deleteArgs);
			Gson gson = new Gson();
			for (int i = 0; i < lstChannelNode.size(); i++) {
				Node node = lstChannelNode.get(i);
				String nodeStr = gson.toJson(node);
				sql = "insert into activityNodes(id,starid,activityNode) values(?, ?, ?)";
				// Each element must be a StarActivityNode; another Node subclass throws
				// ClassCastException, the transaction ends unmarked and rolls back, and the method
				// returns false.
				db.execSQL(sql,
						new Object[] { ((StarActivityNode) node).id,((StarActivityNode) node).userId,nodeStr });
			}
			db.setTransactionSuccessful();
			} finally {
			// endTransaction commits only if setTransactionSuccessful ran and otherwise rolls
			// back; the handle is closed either way.
			db.endTransaction();
			db.close();
			}
			result = true;
		} catch (Exception e) {
		}
		return result;

	}
	
	/**
	 * Runs a single delete statement with no transaction, clearing the whole table when id is null
	 * or blank; returns false only if an exception is thrown.
	 */
	private boolean deleteActivityNodes(DataCommand dataCommand) {
		boolean result = false;
		Map<String, Object> param = dataCommand.getParam();
		String catId = (String) param.get("id");
		try {
			String sql = "delete from activityNodes";
			Object[] deleteArgs = new Object[0];
			if (catId != null && catId.trim().length() > 0) {
				// This method matches rows on column id, as update does.
				sql += " where id = ?";
				deleteArgs = new Object[] { catId.trim() };
			}
			DBManager mgr = DBManager.getInstance();
			SQLiteDatabase db = mgr.getWritableDB("activityNodes");
			db.execSQL(sql, deleteArgs);
			db.close();
			result = true;
		} catch (Exception e) {
		}
		return result;

	}

	/**
	 * Appends each node as a new row without deleting existing ones, inside one transaction;
	 * returns false without touching the table when nodes is null or empty.
	 */
	private boolean insertActivityNodes(DataCommand dataCommand) {
		boolean result = false;
		Map<String, Object> param = dataCommand.getParam();
		@SuppressWarnings("unchecked")
		List<Node> lstChannelNode = (List<Node>) param.get("nodes");
		param.get("id");
		if (lstChannelNode == null || lstChannelNode.size() == 0) {
			return result;
		}
		DBManager mgr = DBManager.getInstance();
		SQLiteDatabase db = mgr.getWritableDB("activityNodes");
		try {

			db.beginTransaction();
			try {
			Gson gson = new Gson();
			for (int i = 0; i < lstChannelNode.size(); i++) {
				Node node = lstChannelNode.get(i);
				String nodeStr = gson.toJson(node);
				String sql = "insert into activityNodes(id,starid,activityNode) values(?, ?, ?)";
				db.execSQL(sql, new Object[] { ((StarActivityNode) node).id,  ((StarActivityNode) node).userId,nodeStr });
			}
			//如果执行到此，无异常
			db.setTransactionSuccessful();
			} finally {
			db.endTransaction();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		result = true;
		return result;

	}

	/**
	 * Reads all rows, or only those whose starid equals the userid parameter, parses each JSON
	 * value and links consecutive parsed nodes through prevSibling and nextSibling in cursor
	 * order. Example: rows A, B, C give A.next = B, B.prev = A, B.next = C. Returns an empty list
	 * when nothing matches, and null if reading the parameters throws before the list exists.
	 */
	private List<Node> acquireActivityNodes(DataCommand dataCommand) {
		List<Node> lstChannels = null;
		try {
			Map<String, Object> param = dataCommand.getParam();
			String catid = (String) param.get("userid");

			String sql = "select activityNode from activityNodes";
			String[] selectionArgs = null;
			// Only null reads every row; an empty string still filters, on starid = ''.
			if (catid == null) {
				sql = "select activityNode from activityNodes";
			} else {
				sql += " where starid = ?";
				selectionArgs = new String[] { catid };
			}
			lstChannels = new ArrayList<Node>();

			DBManager mgr = DBManager.getInstance();
			SQLiteDatabase db = mgr.getReadableDB("activityNodes");
			Cursor cursor = db.rawQuery(sql, selectionArgs);
			Node channel = null;
			Gson gson = new Gson();
			
			int classCount = activityClass.length;
			Node channel_p = null;
			while (cursor.moveToNext()) {
				int channelIndex = cursor.getColumnIndex("activityNode");
				String channelJson = cursor.getString(channelIndex);
				channel = null;
				// Each listed class is tried with no break, so the last successful parse wins.
				// channel is reset per row, so a row that fails to parse is skipped.
				for (int i = 0; i < classCount; i++) {
					try {
						channel = (StarActivityNode) gson.fromJson(channelJson, activityClass[i]);						
					} catch (Exception e) {
					}
				}
				if (channel == null) {
					continue;
				}
				// A skipped row does not break the chain: the next parsed node links to the last
				// node that parsed.
				if (channel_p != null) {
					channel_p.nextSibling = channel;
					channel.prevSibling = channel_p;
				}
				channel_p = channel;

				lstChannels.add(channel);
				
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			// keep the nodes read before the failure
		}
		return lstChannels;
	}

}
