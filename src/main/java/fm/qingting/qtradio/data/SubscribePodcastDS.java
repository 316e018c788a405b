/*
 * Stores subscribed podcast albums in the local SQLite table "subscribePodcastNodes" and handles
 * three commands against it: insert a batch, read all rows, and delete all rows. doCommand picks a
 * handler by command name. Each handler runs the matching database routine and wraps its return
 * value in a Result inside a DataToken tagged with the command. All work runs on the caller's
 * thread, as isSynchronous answers true for every command. Each node is stored as Gson JSON next
 * to its albumId, and is decoded against the candidate classes in albumClass when read back.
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
import fm.qingting.qtradio.model.AlbumNode;
import fm.qingting.qtradio.model.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubscribePodcastDS implements IDataSource {

	private static SubscribePodcastDS instance;
	/**
	 * Candidate classes tried in order when decoding a row's JSON, and the first one Gson accepts
	 * wins; with this single entry every row is read as AlbumNode.
	 */
	private Class[] albumClass = new Class[] { AlbumNode.class };

	public static SubscribePodcastDS getInstance() {
		if (instance == null)
			instance = new SubscribePodcastDS();
		return instance;
	}

	private SubscribePodcastDS() {

	}

	@Override
	public String dataSourceName() {
		return "SubscribePodcastDS";
	}

	@Override
	public void addParser(IDataParser dataParser) {

	}

	@Override
	public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
		// Names are matched case-insensitively; an unrecognised name returns null rather than a
		// token.
		String c = command.getCurrentCommand();
		return c.equalsIgnoreCase("insertdb_subscribe_podcast") ? doInsertCommand(command)
				: c.equalsIgnoreCase("getdb_subscribe_podcast") ? doAcquireCommand(command) : c
						.equalsIgnoreCase("deletedb_subscribe_podcast") ? doDeleteCommand(command) : null;
	}

	@Override
	public boolean isSynchronous(String type, Map<String, Object> param) {
		return true;
	}

	private DataToken doInsertCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		boolean ret = insertSubscribePodcastNodes(dataCommand);
		// The Result is always flagged successful; the boolean payload carries the real insert
		// outcome.
		Result result = new Result(true, ret);
		dt.setData(result);
		return dt;
	}

	private DataToken doAcquireCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		Result result = new Result(true, acquireSubscribePodcastNodes(dataCommand));
		dt.setData(result);
		return dt;
	}

	private DataToken doDeleteCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		Result result = new Result(true, deleteSubscribePodcastNodes(dataCommand));
		dt.setData(result);
		return dt;
	}

	/**
	 * Removes every row in one statement; any exception leaves ret false, so the caller gets false
	 * rather than an error.
	 */
	private boolean deleteSubscribePodcastNodes(DataCommand dataCommand) {
		boolean ret = false;
		try {
			String sql = "delete from " + "subscribePodcastNodes";
			SQLiteDatabase db = DBManager.getInstance().getWritableDB("subscribePodcastNodes");

			db.execSQL(sql);
			db.close();
			ret = true;
		}
		catch (Exception e) {
		}
		return ret;
	}

	private boolean insertSubscribePodcastNodes(DataCommand dataCommand) {
		boolean ret = true;
		// Expects the list under param "nodes"; a missing or empty list returns false without
		// opening the database. Each element is cast to AlbumNode to read albumId, so a node of
		// another type throws, and the outer catch turns that into false.
		List<Node> lstChannelNode = (List<Node>) dataCommand.getParam().get("nodes");
		if (lstChannelNode == null || lstChannelNode.size() == 0)
			return false;
		try {
			Gson gson = new Gson();
			SQLiteDatabase db = DBManager.getInstance().getWritableDB("subscribePodcastNodes");
			// All inserts share one transaction: setTransactionSuccessful is reached only if every
			// row succeeds, so a failure partway rolls back the whole batch at endTransaction.
			db.beginTransaction();
			try {
				for (int i = 0; i < lstChannelNode.size(); i++) {
					Node node = lstChannelNode.get(i);
					String nodeJson = gson.toJson(node);
					String sql = "insert into " + "subscribePodcastNodes(albumId, albumNode) values(?, ?)";
					db.execSQL(sql, new Object[] { ((AlbumNode) node).albumId, nodeJson });
				}
				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
				db.close();
			}
		}
		catch (Exception e) {
			ret = false;
		}

		return ret;
	}

	/**
	 * Returns null when an exception escapes the query or a read, and an empty list when the table
	 * has no rows.
	 */
	private List<Node> acquireSubscribePodcastNodes(DataCommand dataCommand) {
		List<Node> lstChannels = null;
		try {
			List<Node> categoryList = new ArrayList<Node>();
			String sql = "select * from " + "subscribePodcastNodes";
			SQLiteDatabase db = DBManager.getInstance().getReadableDB("subscribePodcastNodes");
			Cursor cursor = db.rawQuery(sql, null);
			Gson gson = new Gson();

			Node category = null;
			int tc = albumClass.length;
			while (cursor.moveToNext()) {
				int categoryIndex = cursor.getColumnIndex("albumNode");
				String categoryJson = cursor.getString(categoryIndex);
				category = null;
				// Rows that no candidate class can decode leave category null and are skipped.
				for (int l = 0; l < tc; l++) {
					try {
						category = (Node) gson.fromJson(categoryJson, albumClass[l]);
						break;
					}
					catch (Exception e) {
						// try the next candidate class
						;
					}
				}
				if (category != null)
					categoryList.add(category);
			}
			cursor.close();
			db.close();
			lstChannels = categoryList;
		}
		catch (Exception e) {

		}

		return lstChannels;
	}
}
