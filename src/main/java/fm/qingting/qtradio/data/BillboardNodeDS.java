/*
 * Stores billboard nodes as Gson JSON strings in a "billboardNodes" SQLite table keyed by an id
 * column, and reads them back. doCommand matches the command name case-insensitively and sends it
 * to one of four wrappers. Each wrapper puts the outcome of its database routine into a Result
 * marked successful, inside a DataToken tied to the command. Reads return nodes chained as
 * siblings in cursor order. Updates delete and reinsert rows in one transaction. A single lazily
 * created instance is shared through getInstance.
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
import fm.qingting.qtradio.model.BillboardNode;
import fm.qingting.qtradio.model.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillboardNodeDS implements IDataSource {
    private static BillboardNodeDS instance;
    /**
     * Classes tried in order when parsing each stored row; the first one Gson parses without
     * throwing is used, and with one entry only BillboardNode is tried.
     */
    private Class[] billboardClass = {BillboardNode.class};

    private BillboardNodeDS() {
        super();
    }

    /**
     * Parsers are ignored because rows are parsed with Gson inside this class.
     */
    public void addParser(IDataParser dataParser) {
    }

    public String dataSourceName() {
        return "BillboardNodeDS";
    }

    /**
     * Any other command name yields null instead of a token; get commands carry a node list, the
     * others a Boolean.
     */
    public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
        DataToken token;
        String currentCommand = command.getCurrentCommand();
        if(currentCommand.equalsIgnoreCase("insertdb_billboard_node")) {
            token = this.doInsertCommand(command);
        }
        else if(currentCommand.equalsIgnoreCase("getdb_billboard_node")) {
            token = this.doAcquireCommand(command);
        }
        else if(currentCommand.equalsIgnoreCase("deletedb_billboard_node")) {
            token = this.doDeleteCommand(command);
        }
        else {
            token = currentCommand.equalsIgnoreCase("updatedb_billboard_node") ? this.doUpdateCommand(command) : null;
        }

        return token;
    }

    private DataToken doAcquireCommand(DataCommand dataCommand) {
        DataToken token = new DataToken();
        token.setDataInfo(dataCommand);
        // The Result is flagged true even when the read failed, so callers see failure only as a
        // null or shortened list.
        Result result = new Result(true, this.acquireBillboardNodes(dataCommand));
        token.setData(result);
        return token;
    }

    private DataToken doDeleteCommand(DataCommand dataCommand) {
        DataToken token = new DataToken();
        token.setDataInfo(dataCommand);
        Result result = new Result(true, Boolean.valueOf(this.deleteBillboardNodes(dataCommand)));
        token.setData(result);
        return token;
    }

    private DataToken doInsertCommand(DataCommand dataCommand) {
        DataToken token = new DataToken();
        token.setDataInfo(dataCommand);
        Result result = new Result(true, Boolean.valueOf(this.insertBillboardNodes(dataCommand)));
        token.setData(result);
        return token;
    }

    private DataToken doUpdateCommand(DataCommand dataCommand) {
        DataToken token = new DataToken();
        token.setDataInfo(dataCommand);
        Result result = new Result(true, Boolean.valueOf(this.updateBillboardNodes(dataCommand)));
        token.setData(result);
        return token;
    }

    /**
     * Returns every row when the "id" param is absent, or only rows with that id. An exception
     * before the list exists returns null, and a later one returns the nodes parsed so far.
     */
    private List<Node> acquireBillboardNodes(DataCommand dataCommand) {
        String columnName;
        String sql;
        SQLiteDatabase db;
        String[] selectionArgs = null;
        List<Node> nodes = null;
        try {
            Map<String, Object> param = dataCommand.getParam();
            String catId = ((String)param.get("id"));
            if(catId == null) {
                sql = "select billboardNode from billboardNodes";
            }
            else {
                sql = "select billboardNode" + " from billboardNodes" + " where id = ?";
                selectionArgs = new String[]{catId};
            }

            columnName = "billboardNode";
            nodes = new ArrayList<>();
            db = DBManager.getInstance().getReadableDB("billboardNodes");
        }
        catch(Exception e) {
            // Here nodes is null if getParam or the id cast threw, and an empty list if only
            // DBManager threw.
            return nodes;
        }

        try {
            Cursor cursor = db.rawQuery(sql, selectionArgs);
            Gson gson = new Gson();
            int classCount = this.billboardClass.length;
            Node node = null;
            Node prevNode = null;
            while(cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex(columnName);
                String nodeJson = cursor.getString(columnIndex);
                node = null;
                int classIndex = 0;
                while(classIndex < classCount) {
                    try {
                        // A row that every class fails to parse leaves node null and is skipped
                        // below.
                        node = (BillboardNode) gson.fromJson(nodeJson, this.billboardClass[classIndex]);
                        break;
                    }
                    catch(Exception e) {
                    }

                    ++classIndex;
                }
                // A skipped row does not break the chain, because prevNode still points at the
                // last parsed node.
                if(node == null) {
                    continue;
                }

                // Link each node to the previous one.
                if(prevNode != null) {
                    // For parsed rows A, B, C this leaves A.next = B, B.prev = A, B.next = C and
                    // C.prev = B.
                    node.prevSibling = prevNode;
                    prevNode.nextSibling = node;
                }

                prevNode = node;
                nodes.add(node);
            }

            cursor.close();
            db.close();
        }
        catch(Exception e) {
            // If the query or cursor fails midway, the cursor and database are left open and the
            // partial list is returned.
            return nodes;
        }

        return nodes;
    }

    public static BillboardNodeDS getInstance() {
        if(instance == null) {
            instance = new BillboardNodeDS();
        }

        return instance;
    }

    /**
     * Needs a non-empty node list and a non-null id, yet each row is written with the node's own
     * id, not the param id. It returns true once the database was opened, whether or not the
     * inserts committed.
     */
    private boolean insertBillboardNodes(DataCommand dataCommand) {
        boolean result;
        Map<String, Object> param = dataCommand.getParam();
        List<Node> nodes = ((List<Node>)param.get("nodes"));
        String catId = ((String)param.get("id"));
        if(nodes == null || nodes.size() == 0 || catId == null) {
            result = false;
        }
        else {
            SQLiteDatabase db = DBManager.getInstance().getWritableDB("billboardNodes");
            db.beginTransaction();
            try {
                Gson gson = new Gson();
                int i;
                for(i = 0; i < nodes.size(); ++i) {
                    Node node = nodes.get(i);
                    String nodeJson = gson.toJson(node);
                    // The cast requires every node to be a BillboardNode, otherwise the exception
                    // skips setTransactionSuccessful.
                    db.execSQL("insert into billboardNodes(id,billboardNode) values(?, ?)", new Object[]{((BillboardNode)node).id, nodeJson});
                }

                // Reached only when every insert succeeded; otherwise endTransaction rolls back
                // all rows of this call.
                db.setTransactionSuccessful();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            finally {
                db.endTransaction();
            }

            db.close();
            result = true;
        }

        return result;
    }

    /**
     * Replaces stored rows: a null or blank id clears the whole table, otherwise only rows with
     * the trimmed id. Then every node is inserted under its own id. Any exception makes the result
     * false.
     */
    private boolean updateBillboardNodes(DataCommand dataCommand) {
        String sql;
        boolean result;
        Map<String, Object> param = dataCommand.getParam();
        String catId = ((String)param.get("id"));
        List<Node> nodes = ((List<Node>)param.get("nodes"));
        if(nodes == null || nodes.size() == 0) {
            result = false;
        }
        else {
            SQLiteDatabase db = null;
            try {
                sql = "delete from billboardNodes";
                Object[] bindArgs = null;
                // For an id of " 7 " the statement becomes "delete from billboardNodes where id =
                // ?" bound to "7".
                if(catId != null && catId.trim().length() > 0) {
                    sql = sql + " where id = ?";
                    bindArgs = new Object[]{catId.trim()};
                }

                db = DBManager.getInstance().getWritableDB("billboardNodes");
                // The delete and the inserts share one transaction, so a failing insert also
                // undoes the delete.
                db.beginTransaction();
                try {
                if(bindArgs == null) {
                    db.execSQL(sql);
                }
                else {
                    db.execSQL(sql, bindArgs);
                }
                Gson gson = new Gson();
                int i;
                for(i = 0; i < nodes.size(); ++i) {
                    Node node = nodes.get(i);
                    String nodeJson = gson.toJson(node);
                    db.execSQL("insert into billboardNodes(id,billboardNode) values(?, ?)", new Object[]{((BillboardNode)node).id, nodeJson});
                }

                db.setTransactionSuccessful();
                }
                finally {
                // Runs even when an insert throws; the exception then reaches the outer catch and
                // gives false.
                db.endTransaction();
                db.close();
                }
            }
            catch(Exception e) {
                result = false;
                return result;
            }

            result = true;
        }

        return result;
    }

    /**
     * Uses the same id rule as update but without a transaction. The result is true only if the
     * delete ran without throwing, and an absent or blank id empties the table.
     */
    private boolean deleteBillboardNodes(DataCommand dataCommand) {
        boolean result = false;
        String catId = ((String)dataCommand.getParam().get("id"));
        try {
            String sql = "delete from billboardNodes";
            Object[] bindArgs = null;
            if(catId != null && catId.trim().length() > 0) {
                sql = sql + " where id = ?";
                bindArgs = new Object[]{catId.trim()};
            }

            SQLiteDatabase db = DBManager.getInstance().getWritableDB("billboardNodes");
            if(bindArgs == null) {
                db.execSQL(sql);
            }
            else {
                db.execSQL(sql, bindArgs);
            }
            db.close();
            result = true;
        }
        catch(Exception e) {
        }

        return result;
    }

    /**
     * Every command type is reported synchronous, so the work runs on the caller's thread inside
     * doCommand.
     */
    public boolean isSynchronous(String type, Map<String, Object> param) {
        return true;
    }
}
