/*
 * Reads and writes a category's channel list as Gson JSON rows in one SQLite table. It answers
 * three command names synchronously: get returns the list, insert appends, and update replaces the
 * category's rows. Every handled command wraps its outcome in a successful Result on a new token,
 * even when the read gave null or the write gave false, so callers must check the data itself.
 * Unknown commands return a null token. Each call takes a database reference from DBManager and
 * closes it before returning.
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
import fm.qingting.qtradio.model.ChannelNode;
import fm.qingting.qtradio.model.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stores a category's ChannelNode list in the "channelNodes" table: one row per channel, keyed by
 * the category id (param catid), holding the node as Gson JSON.
 */
public class ChannelNodesDS implements IDataSource {
	private static ChannelNodesDS instance;

	private ChannelNodesDS() {
	}

	public static synchronized ChannelNodesDS getInstance() {
		if (instance == null) {
			instance = new ChannelNodesDS();
		}
		return instance;
	}

	@Override
	public String dataSourceName() {
		return "ChannelNodesDS";
	}

	@Override
	public void addParser(IDataParser dataParser) {
	}

	@Override
	public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
		String commandName = command.getCurrentCommand();
		Object data;
		// The command names are compared without regard to case.
		if (commandName.equalsIgnoreCase("getdb_channel_node"))
			data = acquireChannelNodes(command.getParam());
		else if (commandName.equalsIgnoreCase("insertdb_channel_node"))
			data = writeChannelNodes(command.getParam(), false);
		else if (commandName.equalsIgnoreCase("updatedb_channel_node"))
			data = writeChannelNodes(command.getParam(), true);
		else
			return null;
		DataToken dt = new DataToken();
		dt.setDataInfo(command);
		dt.setData(new Result(true, data));
		return dt;
	}

	@Override
	public boolean isSynchronous(String type, Map<String, Object> param) {
		// Always true, because doCommand finishes the work before it returns the token.
		return true;
	}

	/**
	 * Appends the nodes under catid; with replace, the category's rows are deleted first, in the
	 * same transaction. An empty list writes nothing.
	 */
	private boolean writeChannelNodes(Map<String, Object> param, boolean replace) {
		// The list is cast unchecked. A non-ChannelNode element fails the cast below, the catch
		// returns false, and the transaction ends without success, so none of that call's rows
		// remain.
		List<Node> nodes = (List<Node>) param.get("nodes");
		String catid = (String) param.get("catid");
		// With an empty list, update returns false and does not touch the database, so it never
		// clears a category.
		if (nodes == null || nodes.size() == 0) {
			return false;
		}
		try {
			Gson gson = new Gson();
			SQLiteDatabase db = DBManager.getInstance().getWritableDB("channelNodes");
			db.beginTransaction();
			try {
				if (replace)
					db.execSQL("delete from channelNodes where catid = ?", new Object[] { catid });
				for (Node node : nodes) {
					ChannelNode channel = (ChannelNode) node;
					db.execSQL("insert into channelNodes(catid,id,channelNode) values(?, ?, ?)", new Object[] { catid,
							channel.channelId, gson.toJson(channel) });
				}
				// Only this mark makes endTransaction commit; without it every delete and insert
				// of the call is rolled back.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				// This gives back the extra reference that DBManager took when it handed out the
				// database.
				db.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The category's channels in stored order, linked as siblings; null if the read fails.
	 */
	private List<Node> acquireChannelNodes(Map<String, Object> param) {
		String catid = (String) param.get("catid");
		try {
			List<Node> nodes = new ArrayList<Node>();
			SQLiteDatabase db = DBManager.getInstance().getReadableDB("channelNodes");
			Cursor cursor = db.rawQuery("select channelNode from channelNodes where catid = ?",
					new String[] { catid });
			Gson gson = new Gson();
			// Rows A, B and C are linked as A.next=B, B.prev=A, B.next=C and C.prev=B. A's
			// previous and C's next keep whatever the JSON gave them.
			ChannelNode prev = null;
			while (cursor.moveToNext()) {
				ChannelNode channel = gson.fromJson(cursor.getString(0), ChannelNode.class);
				if (prev != null) {
					channel.prevSibling = prev;
					prev.nextSibling = channel;
				}
				prev = channel;
				nodes.add(channel);
			}
			cursor.close();
			db.close();
			return nodes;
		} catch (Exception e) {
			// Any failure, including one row whose JSON cannot be parsed, loses the whole list.
			return null;
		}
	}
}
