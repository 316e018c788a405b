/*
 * Persists sub-category nodes as Gson JSON in the subcategoryNodes table, next to each node's
 * categoryId and parentId, and serves four case-insensitive commands through doCommand. Each
 * do*Command wrapper runs its worker synchronously and returns a DataToken holding the command and
 * a Result built from true and the worker's value: a Boolean for writes and a node list for reads.
 * Update swaps a parent's children inside one transaction, insert appends, delete empties the
 * table, and acquire reads by parent or reads all rows. Every worker takes a handle from DBManager
 * and closes it before it returns.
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
import fm.qingting.qtradio.model.SubCategoryNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubCategoryNodeDS implements IDataSource {
    /**
     * Created on the first getInstance call and reused; the private constructor leaves getInstance
     * as the only entry point.
     */
    private static SubCategoryNodeDS instance = null;

    /**
     * Candidate classes for the subcategoryNode column, tried in order until one parses.
     */
    private Class[] subcategoryClass = new Class[] { SubCategoryNode.class };

    private SubCategoryNodeDS() {
    }

    public static SubCategoryNodeDS getInstance() {
        if (instance == null)
            instance = new SubCategoryNodeDS();
        return instance;
    }

    @Override
    public String dataSourceName() {
        return "SubCategoryNodeDS";
    }

    @Override
    public void addParser(IDataParser dataParser) {
    }

    @Override
    public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
        // Names are compared ignoring case, and an unknown name returns null instead of a token.
        String cmd = command.getCurrentCommand();
        if (cmd.equalsIgnoreCase("insertdb_subcategory_node")) {
            return doInsertCommand(command);
        } else if (cmd.equalsIgnoreCase("getdb_subcategory_node")) {
            return doAcquireCommand(command);
        } else if (cmd.equalsIgnoreCase("deletedb_subcategory_node")) {
            return doDeleteCommand(command);
        } else if (cmd.equalsIgnoreCase("updatedb_subcategory_node")) {
            return doUpdateCommand(command);
        }
        return null;
    }

    @Override
    public boolean isSynchronous(String command, Map<String, Object> param) {
        // Every command counts as synchronous, because each worker finishes its database work
        // before the token is returned.
        return true;
    }

    /**
     * The Boolean payload is false for an empty or missing list or any exception, and true after
     * commit.
     */
    private DataToken doInsertCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        boolean ret = insertSubCategoryNodes(dataCommand);
        Result result = new Result(true, ret);
        dt.setData(result);
        return dt;
    }

    private DataToken doAcquireCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, acquireSubCategoryNodes(dataCommand));
        dt.setData(result);
        return dt;
    }

    private DataToken doDeleteCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, deleteSubCategoryNodes(dataCommand));
        dt.setData(result);
        return dt;
    }

    private DataToken doUpdateCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, updateSubCategoryNodes(dataCommand));
        dt.setData(result);
        return dt;
    }

    /**
     * Deletes every row with no where clause and outside a transaction; the command parameters are
     * ignored.
     */
    private boolean deleteSubCategoryNodes(DataCommand dataCommand) {
        try {
            String sql = "delete from subcategoryNodes";
            SQLiteDatabase db = DBManager.getInstance().getWritableDB("subcategoryNodes");
            db.execSQL(sql);
            db.close();
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Requires both a non-empty node list and a parentid param, which selects the rows to delete.
     * Each inserted row takes its id and parentId columns from the node's own categoryId and
     * parentId fields, not from the param. For example, with parentid "7" and a node whose
     * parentId is "9", rows under 7 are removed and the new row is stored under 9.
     */
    private boolean updateSubCategoryNodes(DataCommand dataCommand) {
        Map<String, Object> param = dataCommand.getParam();
        List<Node> lstChannelNode = (List<Node>) param.get("nodes");
        String parentId = (String) param.get("parentid");
        if (lstChannelNode == null || lstChannelNode.size() == 0 || parentId == null) {
            return false;
        }
        try {
            String sql = "delete from subcategoryNodes";
            Object[] whereArgs = new Object[0];
            // An empty parentid leaves the where clause off, so the delete clears the whole table
            // before the new nodes go in.
            if (parentId != null && !parentId.equalsIgnoreCase("")) {
                sql += " where parentId = ?";
                whereArgs = new Object[] { parentId };
            }
            Gson gson = new Gson();
            SQLiteDatabase db = DBManager.getInstance().getWritableDB("subcategoryNodes");
            db.beginTransaction();
            try {

            // replace the old nodes with the given ones
            db.execSQL(sql, whereArgs);
            for (int i = 0; i < lstChannelNode.size(); i++) {
                Node node = lstChannelNode.get(i);
                String nodeJson = gson.toJson(node);
                String insertSql = "insert into subcategoryNodes(id,parentId,subcategoryNode) values(?,?,?)";
                // Each node must be a SubCategoryNode. A ClassCastException, or any failing
                // insert, skips setTransactionSuccessful, so the delete is rolled back as well and
                // the method returns false.
                db.execSQL(insertSql, new Object[] { ((SubCategoryNode) node).categoryId, ((SubCategoryNode) node).parentId, nodeJson });
            }
            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                db.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Needs only the nodes param and appends without deleting. If any insert throws, the whole
     * batch rolls back and false is returned.
     */
    private boolean insertSubCategoryNodes(DataCommand dataCommand) {
        Map<String, Object> param = dataCommand.getParam();
        List<Node> lstChannelNode = (List<Node>) param.get("nodes");
        if ((lstChannelNode == null) || (lstChannelNode.size() == 0)) {
            return false;
        }
        try {
            Gson gson = new Gson();
            SQLiteDatabase db = DBManager.getInstance().getWritableDB("subcategoryNodes");
            db.beginTransaction();
            try {
            for (int i = 0; i < lstChannelNode.size(); i++) {
                Node node = lstChannelNode.get(i);
                String nodeJson = gson.toJson(node);
                String insertSql = "insert into subcategoryNodes(id,parentId,subcategoryNode) values(?,?,?)";
                db.execSQL(insertSql, new Object[] { ((SubCategoryNode) node).categoryId, ((SubCategoryNode) node).parentId, nodeJson });
            }
            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                db.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Never returns null: a null or empty parentid reads every row, otherwise only that parent's
     * rows are read, and an empty list means nothing matched or the read failed early.
     */
    private List<Node> acquireSubCategoryNodes(DataCommand dataCommand) {
        Map<String, Object> param = dataCommand.getParam();
        param.get("nodes");
        String parentId = (String) param.get("parentid");
        // Allocated before the try so a failure part way through still returns the rows read until
        // then.
        List<Node> lstChannels = new ArrayList<Node>();
        try {
            String sql = "select * from subcategoryNodes";
            String[] selectionArgs = null;
            if (parentId != null && !parentId.equalsIgnoreCase("")) {
                sql += " where parentId = ?";
                selectionArgs = new String[] { parentId };
            }
            SQLiteDatabase db = DBManager.getInstance().getReadableDB("subcategoryNodes");
            Cursor cursor = db.rawQuery(sql, selectionArgs);
            Gson gson = new Gson();
            int tc = subcategoryClass.length;
            SubCategoryNode category = null;
            while (cursor.moveToNext()) {
                int categoryIndex = cursor.getColumnIndex("subcategoryNode");
                String categoryJson = cursor.getString(categoryIndex);
                category = null;
                // Tries each candidate class and keeps the first that parses. A failed parse is
                // printed and the next class is tried.
                for (int i = 0; i < tc; i++) {
                    try {
                        category = (SubCategoryNode) gson.fromJson(categoryJson, subcategoryClass[i]);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A row that no class could parse is left out of the result.
                if (category != null) {
                    lstChannels.add(category);
                }
            }
            cursor.close();
            db.close();
            return lstChannels;
        } catch (Exception e) {
            // hand back whatever was read before the failure
            return lstChannels;
        }
    }

}
