/*
 * Keeps channel programme lists in local SQLite, one Gson JSON ProgramNode per row tagged with cid
 * and dw. doCommand picks acquireProgramNodes for getdb_program_node or updateProgramNodes for
 * updatedb_program_node, ignoring case, and returns their value inside a Result whose success flag
 * is always true. Callers therefore tell failure from the data itself: null for a failed read,
 * false for a failed write. Unknown commands get null instead of a token, and each call opens and
 * closes its own database handle.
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
import fm.qingting.qtradio.model.ProgramNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stores a channel's programme list in the "programNodes" table: one row per ProgramNode (Gson
 * JSON), keyed by the channel id (param cid) and the day of week (param dw).
 */
public class ProgramNodesDS implements IDataSource {
	private static ProgramNodesDS instance;

	private ProgramNodesDS() {
	}

	public static synchronized ProgramNodesDS getInstance() {
		if (instance == null) {
			instance = new ProgramNodesDS();
		}
		return instance;
	}

	@Override
	public String dataSourceName() {
		return "ProgramNodesDS";
	}

	@Override
	public void addParser(IDataParser dataParser) {
	}

	@Override
	public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
		String commandName = command.getCurrentCommand();
		Object data;
		if (commandName.equalsIgnoreCase("getdb_program_node"))
			data = acquireProgramNodes(command.getParam());
		else if (commandName.equalsIgnoreCase("updatedb_program_node"))
			data = updateProgramNodes(command.getParam());
		else
			return null;
		DataToken dt = new DataToken();
		dt.setDataInfo(command);
		// Success is true whatever the method returned, so the data is what carries failure.
		dt.setData(new Result(true, data));
		return dt;
	}

	@Override
	public boolean isSynchronous(String type, Map<String, Object> param) {
		return true;
	}

	/**
	 * Replaces the channel's rows with the given programmes in one transaction. An empty list
	 * empties the channel.
	 */
	private boolean updateProgramNodes(Map<String, Object> param) {
		// These casts sit outside the try, so a param of the wrong type throws a
		// ClassCastException out of doCommand.
		List<ProgramNode> nodes = (List<ProgramNode>) param.get("nodes");
		String cid = (String) param.get("cid");
		String dw = (String) param.get("dw");
		// Without nodes nothing is deleted and false is returned.
		if (nodes == null) {
			return false;
		}
		try {
			Gson gson = new Gson();
			SQLiteDatabase db = DBManager.getInstance().getWritableDB("programNodes");
			// If an insert throws, the transaction ends without being marked successful, the
			// delete is rolled back and the old rows stay.
			db.beginTransaction();
			try {
			// The delete matches on cid alone, so rows of every dw for the channel go, and
			// afterwards only the given dw's list remains.
			db.execSQL("delete from programNodes where cid = ?", new Object[] { cid });
			for (ProgramNode node : nodes) {
				// Each row gets the same cid and dw, and rows go in in list order.
				db.execSQL("insert into programNodes(cid,dw,programNode) values(?, ?, ?)", new Object[] { cid, dw,
						gson.toJson(node) });
			}
			db.setTransactionSuccessful();
			} finally {
			db.endTransaction();
			// Closed in finally so the handle is released even when a statement fails.
			db.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The channel's programmes in stored order; null if the read fails.
	 */
	private List<ProgramNode> acquireProgramNodes(Map<String, Object> param) {
		// Only cid is read, so rows of any dw stored for the channel are returned.
		String cid = (String) param.get("cid");
		try {
			List<ProgramNode> nodes = new ArrayList<ProgramNode>();
			SQLiteDatabase db = DBManager.getInstance().getReadableDB("programNodes");
			Cursor cursor = db.rawQuery("select programNode from programNodes where cid = ?", new String[] { cid });
			Gson gson = new Gson();
			while (cursor.moveToNext()) {
				nodes.add(gson.fromJson(cursor.getString(0), ProgramNode.class));
			}
			cursor.close();
			db.close();
			// A channel with no rows gives an empty list, which is different from the null that a
			// failure gives.
			return nodes;
		} catch (Exception e) {
			return null;
		}
	}
}
