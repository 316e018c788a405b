/*
 * Persists recommended-star nodes as Gson JSON in the starRecommendNodes table and answers four
 * case-insensitive command names that doCommand routes to insert, get, delete and update workers.
 * Each do*Command wrapper runs its worker at once and returns a DataToken. The token carries the
 * command and a Result built from true and the worker's value. Each row stores a group id, the
 * whole RecommendStarNode as JSON and its mNode StarNode as a separate JSON column; reading
 * rebuilds the node and puts the star back on it. Every worker takes its own handle from DBManager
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
import fm.qingting.qtradio.model.RecommendStarNode;
import fm.qingting.qtradio.model.StarNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StarRecommendNodeDS implements IDataSource {
    /**
     * Set on the first getInstance call and reused afterwards; the private constructor makes
     * getInstance the only way to get one.
     */
    private static StarRecommendNodeDS instance = null;

    /**
     * Candidate classes for parsing the recommendStarInfo column, tried in order; the first that
     * Gson parses without throwing is kept.
     */
    private Class[] recommendstarClass = new Class[] { RecommendStarNode.class };
    /**
     * Candidate classes for the starNode column, tried the same way during reads.
     */
    private Class[] starClass = new Class[] { StarNode.class };

    private StarRecommendNodeDS() {
    }

    public static StarRecommendNodeDS getInstance() {
        if (instance == null)
            instance = new StarRecommendNodeDS();
        return instance;
    }

    @Override
    public String dataSourceName() {
        return "StarRecommendNodeDS";
    }

    @Override
    public void addParser(IDataParser dataParser) {
    }

    @Override
    public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
        // Command names match ignoring case; any other name returns null instead of a token, and
        // the event handler is not used because each command finishes before doCommand returns.
        String cmd = command.getCurrentCommand();
        if (cmd.equalsIgnoreCase("insertdb_star_recommend_node")) {
            return doInsertCommand(command);
        } else if (cmd.equalsIgnoreCase("getdb_star_recommend_node")) {
            return doAcquireCommand(command);
        } else if (cmd.equalsIgnoreCase("deletedb_star_recommend_node")) {
            return doDeleteCommand(command);
        } else if (cmd.equalsIgnoreCase("updatedb_star_recommend_node")) {
            return doUpdateCommand(command);
        }
        return null;
    }

    @Override
    public boolean isSynchronous(String command, Map<String, Object> param) {
        // Reports every command as synchronous, which fits doCommand returning the filled token
        // directly.
        return true;
    }

    /**
     * The insert outcome travels as the Boolean payload of the Result: false for missing input or
     * any exception, true once the transaction commits.
     */
    private DataToken doInsertCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        boolean ret = insertStarRecommendNodes(dataCommand);
        Result result = new Result(true, ret);
        dt.setData(result);
        return dt;
    }

    /**
     * The payload is the node list from acquireStarRecommendNodes, which is null when no id is
     * given and may be partial after a read error.
     */
    private DataToken doAcquireCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, acquireStarRecommendNodes(dataCommand));
        dt.setData(result);
        return dt;
    }

    private DataToken doUpdateCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, updateStarRecommendNodes(dataCommand));
        dt.setData(result);
        return dt;
    }

    private DataToken doDeleteCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, deleteStarRecommendNodes(dataCommand));
        dt.setData(result);
        return dt;
    }

    /**
     * Replaces the stored group for an id in one transaction that deletes the old rows and inserts
     * one row per node. If anything throws part way, setTransactionSuccessful is never reached,
     * endTransaction rolls back, the previous rows remain, and the method returns false.
     */
    private boolean updateStarRecommendNodes(DataCommand dataCommand) {
        try {
            Map<String, Object> param = dataCommand.getParam();
            List<Node> lstChannelNode = (List<Node>) param.get("nodes");
            String id = (String) param.get("id");
            // A null or empty list, or a missing id, returns false before the database is touched,
            // so an update cannot leave a group empty.
            if ((lstChannelNode == null) || (lstChannelNode.size() == 0) || id == null) {
                return false;
            }

            String sql = "delete from starRecommendNodes";
            Object[] whereArgs = new Object[0];
            // An empty id drops the where clause, so the delete clears every row in the table. For
            // example, id "" with three nodes leaves exactly those three rows, all stored under id
            // "".
            if (id != null && !id.equalsIgnoreCase("")) {
                sql += " where id = ?";
                whereArgs = new Object[] { id };
            }
            Gson gson = new Gson();
            SQLiteDatabase db = DBManager.getInstance().getWritableDB("starRecommendNodes");
            db.beginTransaction();
            try {
                // replace the old nodes with the given ones
                db.execSQL(sql, whereArgs);
                for (int i = 0; i < lstChannelNode.size(); i++) {
                    Node node = lstChannelNode.get(i);
                    String nodeJson = gson.toJson(node);
                    // Each node must be a RecommendStarNode; any other Node type throws
                    // ClassCastException here, which leads to the rollback and a false result. The
                    // node and its mNode star are serialized separately into two columns.
                    String starnode = gson.toJson(((RecommendStarNode) node).mNode);
                    String insertSql = "insert into starRecommendNodes(id, recommendStarInfo,starNode) values(?, ?, ?)";
                    db.execSQL(insertSql, new Object[] { id, nodeJson, starnode });
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                // Runs in finally so the handle is released whether the transaction committed or
                // rolled back.
                db.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Clears the whole table with no where clause and outside a transaction; the command
     * parameters are not read, so it cannot target one id.
     */
    private boolean deleteStarRecommendNodes(DataCommand dataCommand) {
        try {
            String sql = "delete from starRecommendNodes";
            SQLiteDatabase db = DBManager.getInstance().getWritableDB("starRecommendNodes");
            db.execSQL(sql);
            db.close();
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Appends rows for the given id without deleting first; it has the same input checks, cast and
     * all-or-nothing rollback as updateStarRecommendNodes.
     */
    private boolean insertStarRecommendNodes(DataCommand dataCommand) {
        Map<String, Object> param = dataCommand.getParam();
        List<Node> lstChannelNode = (List<Node>) param.get("nodes");
        String id = (String) param.get("id");
        if ((lstChannelNode == null) || (lstChannelNode.size() == 0) || id == null) {
            return false;
        }
        try {
            Gson gson = new Gson();
            SQLiteDatabase db = DBManager.getInstance().getWritableDB("starRecommendNodes");
            db.beginTransaction();
            try {
                for (int i = 0; i < lstChannelNode.size(); i++) {
                    Node node = lstChannelNode.get(i);
                    String nodeJson = gson.toJson(node);
                    String starnode = gson.toJson(((RecommendStarNode) node).mNode);
                    String insertSql = "insert into starRecommendNodes(id, recommendStarInfo, starNode) values(?, ?, ?)";
                    db.execSQL(insertSql, new Object[] { id, nodeJson, starnode });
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
     * Returns null when the params hold no id. Otherwise it returns a list of rebuilt nodes: a
     * non-empty id filters by that id, and an empty id reads every row.
     */
    private List<Node> acquireStarRecommendNodes(DataCommand dataCommand) {
        List<Node> lstChannels = null;
        try {
            Map<String, Object> param = dataCommand.getParam();
            param.get("nodes");
            String id = (String) param.get("id");
            if (id == null) {
                return null;
            }
            // The list is created before the query so the catch below can still return the rows
            // gathered so far.
            lstChannels = new ArrayList<Node>();

            String sql = "select * from starRecommendNodes";
            String[] selectionArgs = null;
            if (id != null && !id.equalsIgnoreCase("")) {
                sql += " where id = ?";
                selectionArgs = new String[] { id };
            }
            SQLiteDatabase db = DBManager.getInstance().getReadableDB("starRecommendNodes");
            Cursor cursor = db.rawQuery(sql, selectionArgs);
            Gson gson = new Gson();
            int tc = recommendstarClass.length;
            RecommendStarNode category = null;
            StarNode starNode = null;
            while (cursor.moveToNext()) {
                int categoryIndex = cursor.getColumnIndex("recommendStarInfo");
                String categoryJson = cursor.getString(categoryIndex);
                category = null;
                starNode = null;
                // Keeps the first class that parses; if every attempt throws, category stays null
                // and the row is dropped below.
                for (int i = 0; i < tc; i++) {
                    try {
                        category = (RecommendStarNode) gson.fromJson(categoryJson, recommendstarClass[i]);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                categoryIndex = cursor.getColumnIndex("starNode");
                categoryJson = cursor.getString(categoryIndex);
                // A failed star parse only leaves starNode null; the recommendation is still kept,
                // without its star.
                for (int i = 0; i < tc; i++) {
                    try {
                        starNode = (StarNode) gson.fromJson(categoryJson, starClass[i]);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (category != null) {
                    // Puts the star from its own column back onto the node, because the
                    // recommendation JSON is parsed into its own object from a different column.
                    category.mNode = starNode;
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
