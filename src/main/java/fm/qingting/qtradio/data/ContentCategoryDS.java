/*
 * Keeps a cached list of live and virtual content nodes in the contentcategory SQLite table,
 * behind the framework's command interface. doCommand dispatches on the command name to insert,
 * read or delete handlers. Each handler wraps its outcome in a Result marked successful, so
 * callers must read the boolean or list inside it for the real outcome. Only nodes whose nodeName
 * is "live" or "virtual" are written, as nodename, name, type and id columns, and reading rebuilds
 * a LiveNode or VirtualNode from the nodename column. Delete clears the whole table.
 */
package fm.qingting.qtradio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fm.qingting.framework.data.DataCommand;
import fm.qingting.framework.data.DataToken;
import fm.qingting.framework.data.IDataParser;
import fm.qingting.framework.data.IDataRecvHandler;
import fm.qingting.framework.data.IDataSource;
import fm.qingting.framework.data.IDataToken;
import fm.qingting.framework.data.Result;
import fm.qingting.qtradio.model.LiveNode;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.VirtualNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContentCategoryDS implements IDataSource {
	private static ContentCategoryDS instance;

	public static ContentCategoryDS getInstance() {
		if (instance == null) {
			instance = new ContentCategoryDS();
		}

		return instance;
	}

	private ContentCategoryDS() {

	}

	@Override
	public String dataSourceName() {
		return "contentcategoryds";
	}

	@Override
	public void addParser(IDataParser dataParser) {

	}

	@Override
	public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
		// A command name that matches none of the three returns a null token.
		IDataToken token = null;
		String currentCommand = command.getCurrentCommand();

		if (currentCommand.equalsIgnoreCase("insertdb_content_category")) {
			token = doInsertCommand(command);
		} else if (currentCommand.equalsIgnoreCase("getdb_content_category")) {
			token = doAcquireCommand(command);
		} else if (currentCommand.equalsIgnoreCase("deletedb_content_category")) {
			token = doDeleteCommand(command);
		}
		return token;
	}

	@Override
	public boolean isSynchronous(String Command, Map<String, Object> param) {
		return true;
	}

	private DataToken doInsertCommand(DataCommand dataCommand) {

		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);

		boolean ret = insertContentCategory(dataCommand);

		// The success flag is true even when the insert failed; ret carries the actual outcome.
		Result result = new Result(true, ret);
		dt.setData(result);

		return dt;
	}

	private DataToken doAcquireCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();

		dt.setDataInfo(dataCommand);

		Result result = new Result(true, acquireContentCategory(dataCommand));
		dt.setData(result);
		return dt;
	}

	private DataToken doDeleteCommand(DataCommand dataCommand) {

		DataToken dt = new DataToken();

		dt.setDataInfo(dataCommand);

		Result result = new Result(true, deleteContentCategory(dataCommand));

		dt.setData(result);
		return dt;
	}

	private boolean deleteContentCategory(DataCommand dataCommand) {

		boolean ret = false;

		try {
			// The command's parameters are ignored, so every row is removed.
			String deleteMemoryData = "delete from " + "contentcategory";

			SQLiteDatabase dbContentCategory = DBManager.getInstance().getWritableDB(
					"contentcategory");
			dbContentCategory.execSQL(deleteMemoryData);
			dbContentCategory.close();
			ret = true;
		} catch (Exception e) {
			ret = false;
		}

		return ret;
	}

	private boolean insertContentCategory(DataCommand dataCommand) {

		boolean ret = false;

		List<Node> lstChannelNode = (List<Node>) dataCommand.getParam().get("nodes");

		// A null or empty list returns false without opening the database.
		if (lstChannelNode == null || lstChannelNode.size() == 0)
			return ret;

		try {

			SQLiteDatabase dbContentCategory = DBManager.getInstance().getWritableDB(
					"contentcategory");
			// All rows go in one transaction; if any execSQL throws, setTransactionSuccessful is
			// skipped and endTransaction rolls back the whole batch.
			dbContentCategory.beginTransaction();
			try {
			for (int i = 0; i < lstChannelNode.size(); i++) {
				Node node = lstChannelNode.get(i);
				String insertDetail = "insert into "
						+ "contentcategory(nodename,name,type,id)"
						+ " values( ?, ?, ?,?)";
				// Nodes with any other nodeName are skipped and still count as success. For
				// example, a list of three with one other node stores two rows and returns true.
				if (node.nodeName.equalsIgnoreCase("live")) {
					dbContentCategory.execSQL(insertDetail, new Object[] { node.nodeName,
							((LiveNode) node).name, ((LiveNode) node).type, ((LiveNode) node).id });
				} else if (node.nodeName.equalsIgnoreCase("virtual")) {
					VirtualNode tmp = ((VirtualNode) node);
					dbContentCategory.execSQL(insertDetail, new Object[] { node.nodeName, tmp.name,
							tmp.type, tmp.id });
				}
			}
			dbContentCategory.setTransactionSuccessful();
			} finally {
			dbContentCategory.endTransaction();
			dbContentCategory.close();
			}
			// Reached only if the loop and the finally block both completed; any exception,
			// including a failed cast of a node, leads to false instead.
			ret = true;
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	private List<Node> acquireContentCategory(DataCommand dataCommand) {

		List<Node> lstContent = null;
		String acquireSql = "select * from " + "contentcategory";

		try {
			// The list is created before the query runs, so an empty table yields an empty list.
			lstContent = new ArrayList<Node>();

			SQLiteDatabase dbContentCategory = DBManager.getInstance().getReadableDB(
					"contentcategory");
			Cursor c = dbContentCategory.rawQuery(acquireSql, null);
			try {

			while (c.moveToNext()) {
				int itemnameIndex = c.getColumnIndex("nodename");
				int nameIndex = c.getColumnIndex("name");
				int typeIndex = c.getColumnIndex("type");
				int idIndex = c.getColumnIndex("id");
				String itemname = c.getString(itemnameIndex);
				String name = c.getString(nameIndex);
				String type = c.getString(typeIndex);
				String id = c.getString(idIndex);
				// Rows whose nodename is neither "live" nor "virtual" are dropped from the result.
				if (itemname.equalsIgnoreCase("live")) {
					LiveNode node = new LiveNode();
					node.name = name;
					node.type = type;
					node.id = id;
					lstContent.add(node);
				} else if (itemname.equalsIgnoreCase("virtual")) {
					VirtualNode node = new VirtualNode();
					node.name = name;
					node.type = type;
					node.id = id;
					lstContent.add(node);
				}

			}
			} finally {
			c.close();
			dbContentCategory.close();
			}
		} catch (Exception e) {
			// Any failure discards the partly built list and returns null, so callers must tell
			// null (error) apart from an empty list (no rows).
			lstContent = null;
		}

		return lstContent;
	}

}
