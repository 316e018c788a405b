/*
 * Stores recommended star nodes in the local recommendStarNodes table and reads them back,
 * answering framework data commands synchronously. doCommand picks one of four handlers by command
 * name. Each handler wraps a boolean or a list from a worker method in a Result inside a
 * DataToken. Each row keeps the node as JSON in recommendStarInfo and its mNode as separate JSON
 * in starNode, and reads join the two again. Each worker opens the database through DBManager
 * under the key wRecommendStarNodes.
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
import fm.qingting.qtradio.model.RecommendStarNode;
import fm.qingting.qtradio.model.StarNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendStarNodeDS implements IDataSource {
	private static RecommendStarNodeDS instance;

	/**
	 * Candidate classes for the recommendStarInfo column, tried in order on read; the first one
	 * that parses without throwing is used.
	 */
	private Class[] recommendstarClass = { RecommendStarNode.class };

	/**
	 * Candidate classes for the starNode column, tried in the same way.
	 */
	private Class[] starClass = { StarNode.class };

	private RecommendStarNodeDS() {
	}

	/**
	 * Created lazily on the first call; later calls return the same instance.
	 */
	public static RecommendStarNodeDS getInstance() {
		if (instance == null) {
			instance = new RecommendStarNodeDS();
		}
		return instance;
	}

	@Override
	public String dataSourceName() {
		return "RecommendStarNodeDS";
	}

	@Override
	public void addParser(IDataParser dataParser) {
	}

	@Override
	public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
		String currentCommand = command.getCurrentCommand();
		if (currentCommand.equalsIgnoreCase("insertdb_recommendstar_node")) {
			return doInsertCommand(command);
		} else if (currentCommand.equalsIgnoreCase("getdb_recommendstar_node")) {
			return doAcquireCommand(command);
		} else if (currentCommand.equalsIgnoreCase("deletedb_recommendstar_node")) {
			return doDeleteCommand(command);
		} else if (currentCommand.equalsIgnoreCase("updatedb_recommendstar_node")) {
			return doUpdateCommand(command);
		}
		return null;
	}

	@Override
	public boolean isSynchronous(String channelName, Map<String, Object> parameters) {
		return true;
	}

	private DataToken doInsertCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		boolean ret = insertRecommendStarNodes(dataCommand);
		// The success flag is always true; whether the rows were written travels as the Boolean
		// payload.
		Result result = new Result(true, ret);
		dt.setData(result);
		return dt;
	}

	private DataToken doAcquireCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		Result result = new Result(true, acquireRecommendStarNodes(dataCommand));
		dt.setData(result);
		return dt;
	}

	private DataToken doUpdateCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		Result result = new Result(true, updateRecommendStarNodes(dataCommand));
		dt.setData(result);
		return dt;
	}

	private DataToken doDeleteCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		Result result = new Result(true, deleteRecommendStarNodes(dataCommand));
		dt.setData(result);
		return dt;
	}

	/**
	 * Replaces stored nodes with the "nodes" list. With a non-empty "id", only rows with that id
	 * are deleted first; otherwise the whole table is cleared. Returns false without touching the
	 * database when the list is null or empty.
	 */
	private boolean updateRecommendStarNodes(DataCommand dataCommand) {
		try {
			Map<String, Object> param = dataCommand.getParam();
			List<Node> lstChannelNode = (List<Node>) param.get("nodes");
			String id = (String) param.get("id");

			if (lstChannelNode == null || lstChannelNode.size() == 0) {
				return false;
			}
			String sql = "delete from recommendStarNodes";
			Object[] deleteArgs = new Object[0];
			if (id != null && !id.equalsIgnoreCase("")) {
				sql += " where id = ?";
				deleteArgs = new Object[] { id };
			}
			Gson gson = new Gson();
			SQLiteDatabase db = DBManager.getInstance().getWritableDB("wRecommendStarNodes");
			// The delete and all the inserts share one transaction. If any node fails, for example
			// one that is not a RecommendStarNode, the delete is rolled back with it and the old
			// rows remain. The exception is then caught below and false is returned.
			db.beginTransaction();
			try {
			db.execSQL(sql, deleteArgs);
			for (int i = 0; i < lstChannelNode.size(); ++i) {
				Node node = lstChannelNode.get(i);
				String nodeJson = gson.toJson(node);
				// mNode is serialized on its own into starNode; acquireRecommendStarNodes parses
				// it back and assigns it to the rebuilt node.
				String starnode = gson.toJson(((RecommendStarNode) node).mNode);
				sql = "insert into " + "recommendStarNodes" + "(id, recommendStarInfo,starNode) values(?, ?, ?)";
				db.execSQL(sql, new Object[] { ((RecommendStarNode) node).id, nodeJson, starnode });
			}
			db.setTransactionSuccessful();
			} finally {
			db.endTransaction();
			db.close();
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	private boolean deleteRecommendStarNodes(DataCommand dataCommand) {
		try {
			String sql = "delete from recommendStarNodes";
			SQLiteDatabase db = DBManager.getInstance().getWritableDB("wRecommendStarNodes");
			// Clears every row, whatever the command's parameters hold.
			db.execSQL(sql);
			db.close();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Appends rows without deleting anything or checking ids first, so calling it twice with the
	 * same list writes each node twice.
	 */
	private boolean insertRecommendStarNodes(DataCommand dataCommand) {
		List<Node> lstChannelNode = (List<Node>) dataCommand.getParam().get("nodes");

		if (lstChannelNode == null || lstChannelNode.size() == 0) {
			return false;
		}
		try {
			Gson gson = new Gson();
			SQLiteDatabase db = DBManager.getInstance().getWritableDB("wRecommendStarNodes");
			db.beginTransaction();
			try {
			for (int i = 0; i < lstChannelNode.size(); ++i) {
				Node node = lstChannelNode.get(i);
				String nodeJson = gson.toJson(node);
				String starnode = gson.toJson(((RecommendStarNode) node).mNode);
				String sql = "insert into " + "recommendStarNodes" + "(id, recommendStarInfo, starNode) values(?, ?, ?)";
				db.execSQL(sql, new Object[] { ((RecommendStarNode) node).id, nodeJson, starnode });
			}
			db.setTransactionSuccessful();
			} finally {
			db.endTransaction();
			db.close();
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Returns an empty list when the table has no rows, and null if opening or querying throws. A
	 * row whose recommendStarInfo fails every candidate class is skipped. A row whose starNode
	 * fails still appears, but with mNode null.
	 */
	private List<Node> acquireRecommendStarNodes(DataCommand dataCommand) {
		List<Node> lstChannels = null;
		try {
			lstChannels = new ArrayList<Node>();
			String sql = "select * from " + "recommendStarNodes";
			SQLiteDatabase db = DBManager.getInstance().getReadableDB("wRecommendStarNodes");
			Cursor cursor = db.rawQuery(sql, null);
			RecommendStarNode channelNode = null;
			StarNode channel = null;
			Gson gson = new Gson();
			int tc1 = recommendstarClass.length;
			int tc2 = starClass.length;
			while (cursor.moveToNext()) {
				// Reset for each row so that a failed parse cannot carry over the previous row's
				// objects.
				channelNode = null;
				channel = null;
				int columnIndex = cursor.getColumnIndex("recommendStarInfo");
				String nodeJson = cursor.getString(columnIndex);
				for (int i = 0; i < tc1; ++i) {
					try {
						channelNode = (RecommendStarNode) gson.fromJson(nodeJson, recommendstarClass[i]);
						break;
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}

				columnIndex = cursor.getColumnIndex("starNode");
				String channelJson = cursor.getString(columnIndex);
				for (int i = 0; i < tc2; ++i) {
					try {
						channel = (StarNode) gson.fromJson(channelJson, starClass[i]);
						break;
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}

				if (channelNode != null) {
					channelNode.mNode = channel;
					lstChannels.add(channelNode);
				}
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			return null;
		}
		return lstChannels;
	}
}
