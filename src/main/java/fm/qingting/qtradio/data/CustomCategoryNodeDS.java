/*
 * Keeps CustomCategoryNode objects as Gson JSON rows in the customCategoryNodes table, with each
 * row keyed by the node's own id. doCommand matches the command name without regard to case and
 * sends it to an insert, read, delete or update worker. The do*Command wrapper tags a DataToken
 * with the command and puts the worker's return value in its Result. Workers get their database
 * from DBManager and close it when done; the multi-statement writes run inside one transaction.
 * Failures are caught and come back as false or as a partly filled list, never as an exception.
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
import fm.qingting.qtradio.model.CustomCategoryNode;
import fm.qingting.qtradio.model.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomCategoryNodeDS implements IDataSource {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static CustomCategoryNodeDS instance;
    /**
     * Classes tried in order when decoding a stored row; the first one Gson parses without
     * throwing is used, and here there is only one.
     */
    private Class[] customcategoryClass = new Class[] { CustomCategoryNode.class };

    public static CustomCategoryNodeDS getInstance() {
        if (instance == null) {
            instance = new CustomCategoryNodeDS();
        }
        return instance;
    }

    private CustomCategoryNodeDS() {

    }

    @Override
    public String dataSourceName() {
        return "CustomCategoryNodeDS";
    }

    @Override
    public void addParser(IDataParser dataParser) {

    }

    @Override
    public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
        String commandName = command.getCurrentCommand();
        // A command name that matches none of the four strings leaves this null, so the caller
        // gets null instead of a token.
        IDataToken result = null;
        if (commandName.equalsIgnoreCase("insertdb_customcategory_node")) {
            result = doInsertCommand(command);
        } else if (commandName.equalsIgnoreCase("getdb_customcategory_node")) {
            result = doAcquireCommand(command);
        } else if (commandName.equalsIgnoreCase("deletedb_customcategory_node")) {
            result = doDeleteCommand(command);
        } else if (commandName.equalsIgnoreCase("updatedb_customcategory_node")) {
            result = doUpdateCommand(command);
        }
        return result;
    }

    @Override
    public boolean isSynchronous(String type, Map<String, Object> param) {
        // Reported as synchronous for every command type, which fits doCommand building and
        // returning the finished token on the caller's thread.
        return true;
    }

    private DataToken doInsertCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        boolean ret = insertCustomCategoryNodes(dataCommand);
        // The worker's success flag travels as the Result payload; the first argument is true
        // whatever the outcome, so callers must read the payload to learn whether the write
        // worked.
        Result result = new Result(true, ret);
        dt.setData(result);
        return dt;
    }

    private DataToken doAcquireCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, acquireCustomCategoryNodes(dataCommand));
        dt.setData(result);
        return dt;
    }

    private DataToken doUpdateCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, updateCustomCategoryNodes(dataCommand));
        dt.setData(result);
        return dt;
    }

    private DataToken doDeleteCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, deleteCustomCategoryNodes(dataCommand));
        dt.setData(result);
        return dt;
    }

    /**
     * Replaces stored nodes. With an "id" parameter only rows with that id are deleted, and
     * without one the whole table is cleared; then every node in "nodes" is inserted. For example
     * id "7" with two nodes deletes the rows for 7 and inserts two rows whose ids come from the
     * nodes themselves, not from the parameter. A missing or empty list touches nothing and
     * returns false.
     */
    private boolean updateCustomCategoryNodes(DataCommand dataCommand) {
        boolean ok = false;
        try {
            Map<String, Object> param = dataCommand.getParam();
            List<Node> lstChannelNode = (List<Node>) param.get("nodes");
            String id = (String) param.get("id");
            if ((lstChannelNode != null) && (lstChannelNode.size() != 0)) {
                String sql = "delete from customCategoryNodes";
                if (id != null) {
                    sql += " where id = ?";
                }
                Gson gson = new Gson();
                DBManager dbMgr = DBManager.getInstance();
                SQLiteDatabase db = dbMgr.getWritableDB("customCategoryNodes");
                // The delete and the inserts share one transaction, so a failure part way through
                // leaves the old rows in place.
                db.beginTransaction();
                try {
                if (id != null) {
                    db.execSQL(sql, new Object[] { id });
                } else {
                    db.execSQL(sql);
                }
                for (int i = 0; i < lstChannelNode.size(); i++) {
                    Node node = lstChannelNode.get(i);
                    String nodeJson = gson.toJson(node);
                    String insertSql = "insert into customCategoryNodes(id, customCategoryNode) values(?, ?)";
                    // Every element must be a CustomCategoryNode; any other Node subtype throws
                    // here, the transaction rolls back and the method returns false.
                    db.execSQL(insertSql, new Object[] { ((CustomCategoryNode) node).id, nodeJson });
                }
                db.setTransactionSuccessful();
                } finally {
                    // When setTransactionSuccessful was not reached, endTransaction rolls back
                    // every statement run since beginTransaction.
                    db.endTransaction();
                    db.close();
                }
                // Only reached when nothing escaped the transaction block.
                ok = true;
            }
        } catch (Exception e) {
        }
        return ok;
    }

    /**
     * Clears every row; the command's parameters play no part.
     */
    private boolean deleteCustomCategoryNodes(DataCommand dataCommand) {
        boolean ok = false;
        try {
            String sql = "delete from customCategoryNodes";
            DBManager dbMgr = DBManager.getInstance();
            SQLiteDatabase db = dbMgr.getWritableDB("customCategoryNodes");
            db.execSQL(sql);
            db.close();
            ok = true;
        } catch (Exception e) {
        }
        return ok;
    }

    /**
     * Appends the "nodes" list without deleting existing rows. The flag is set to true up front
     * and reset to false only by an exception, so an empty or missing list returns false and any
     * failed insert rolls back the whole batch.
     */
    private boolean insertCustomCategoryNodes(DataCommand dataCommand) {
        boolean ok = false;
        Map<String, Object> param = dataCommand.getParam();
        List<Node> lstChannelNode = (List<Node>) param.get("nodes");
        if ((lstChannelNode != null) && (lstChannelNode.size() != 0)) {
            ok = true;
            try {
                Gson gson = new Gson();
                DBManager dbMgr = DBManager.getInstance();
                SQLiteDatabase db = dbMgr.getWritableDB("customCategoryNodes");
                db.beginTransaction();
                try {
                for (int i = 0; i < lstChannelNode.size(); i++) {
                    Node node = lstChannelNode.get(i);
                    String nodeJson = gson.toJson(node);
                    String insertSql = "insert into customCategoryNodes(id, customCategoryNode) values(?, ?)";
                    db.execSQL(insertSql, new Object[] { ((CustomCategoryNode) node).id, nodeJson });
                }
                db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    db.close();
                }
            } catch (Exception e) {
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Reads every row, decodes its JSON column and collects the nodes that decode. Rows that no
     * candidate class can parse, or that decode to null, are skipped. Both exits assign the list,
     * so the result is never null: at worst it is empty or holds the rows read before a failure.
     */
    private List<Node> acquireCustomCategoryNodes(DataCommand dataCommand) {
        List<Node> lstChannels = null;
        List<Node> lstChannelNodes = new ArrayList<Node>();
        try {
            String sql = "select * from customCategoryNodes";
            DBManager dbMgr = DBManager.getInstance();
            SQLiteDatabase db = dbMgr.getReadableDB("customCategoryNodes");
            Cursor cursor = db.rawQuery(sql, null);
            try {
            Gson gson = new Gson();
            int classCount = customcategoryClass.length;
            while (cursor.moveToNext()) {
                int categoryIndex = cursor.getColumnIndex("customCategoryNode");
                String categoryJson = cursor.getString(categoryIndex);
                CustomCategoryNode category = null;
                for (int classIndex = 0; classIndex < classCount; classIndex++) {
                    try {
                        // A parse failure is caught for each class so the next candidate can be
                        // tried; break stops at the first success.
                        category = (CustomCategoryNode) gson.fromJson(categoryJson, customcategoryClass[classIndex]);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Gson returns null for a null JSON column, so such rows are left out here.
                if (category != null) {
                    lstChannelNodes.add(category);
                }
            }
            } finally {
                // The cursor and the database are closed even when decoding throws partway
                // through.
                cursor.close();
                db.close();
            }
            lstChannels = lstChannelNodes;
        } catch (Exception e) {
            // keep whatever was read before the failure
            lstChannels = lstChannelNodes;
        }
        return lstChannels;
    }
}
