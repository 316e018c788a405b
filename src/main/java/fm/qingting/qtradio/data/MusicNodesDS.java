/*
 * Serves as a singleton data source that stores MusicNode lists in the musicNodes SQLite table,
 * grouped by a category id, with each node saved whole as Gson JSON. doCommand maps four command
 * names to insert, read, delete and replace operations. Each operation wraps its outcome in a
 * Result inside a DataToken that also carries the command. All work runs on the calling thread
 * against a database obtained from DBManager, which each operation closes before returning. Reads
 * parse the JSON back and chain the nodes as siblings in row order.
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
import fm.qingting.qtradio.model.MusicNode;
import fm.qingting.qtradio.model.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MusicNodesDS implements IDataSource {

    /**
     * Candidate classes for parsing each stored JSON row, tried in order until one parses; only
     * MusicNode is listed, so every row is read as a MusicNode.
     */
    private Class[] musicClass = new Class[] { MusicNode.class };

    private static MusicNodesDS instance;

    private MusicNodesDS() {

    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static MusicNodesDS getInstance() {
        if (instance == null) {
            instance = new MusicNodesDS();
        }
        return instance;
    }

    @Override
    public String dataSourceName() {
        return "MusicNodesDS";
    }

    @Override
    public void addParser(IDataParser dataParser) {
    }

    @Override
    public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
        // Command names match case-insensitively; any other name returns null rather than a token,
        // so callers must check for null.
        String c = command.getCurrentCommand();
        if (c.equalsIgnoreCase("insertdb_music_node")) {
            return doInsertCommand(command);
        } else if (c.equalsIgnoreCase("getdb_music_node")) {
            return doAcquireCommand(command);
        } else if (c.equalsIgnoreCase("deletedb_music_node")) {
            return doDeleteCommand(command);
        } else if (c.equalsIgnoreCase("updatedb_music_node")) {
            return doUpdateCommand(command);
        }
        return null;
    }

    @Override
    public boolean isSynchronous(String type, Map<String, Object> param) {
        // Every command reports as synchronous, matching doCommand, which finishes the database
        // work before it returns.
        return true;
    }

    private DataToken doInsertCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        boolean ret = insertMusicNodes(dataCommand);
        Result result = new Result(true, ret);
        dt.setData(result);
        return dt;
    }

    private DataToken doAcquireCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        // The payload is the node list, which may be empty, partial or null; see
        // acquireMusicNodes.
        Result result = new Result(true, acquireMusicNodes(dataCommand));
        dt.setData(result);
        return dt;
    }

    private DataToken doDeleteCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, deleteMusicNodes(dataCommand));
        dt.setData(result);
        return dt;
    }

    private DataToken doUpdateCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, updateMusicNodes(dataCommand));
        dt.setData(result);
        return dt;
    }

    /**
     * Replaces a category's stored nodes by deleting the rows for the 'id' parameter and inserting
     * the given list inside one transaction, so a failure partway also rolls back the delete.
     * Returns false without touching the table when the list is null or empty or the id is null.
     */
    private boolean updateMusicNodes(DataCommand dataCommand) {
        Map<String, Object> param = dataCommand.getParam();
        String catId = (String) param.get("id");
        List<Node> lstChannelNode = (List<Node>) param.get("nodes");
        if ((lstChannelNode == null) || (lstChannelNode.size() == 0) || (catId == null)) {
            return false;
        }

        boolean ret = false;
        try {
            String sql = "delete from musicNodes";
            Object[] whereArgs = new Object[0];
            // A blank id such as "  " widens the delete to the whole table. Unlike
            // deleteMusicNodes, a non-blank id is bound untrimmed, so " 7 " only matches rows
            // stored with those spaces.
            if ((catId != null) && (catId.trim().length() > 0)) {
                sql += " where catid = ?";
                whereArgs = new Object[] { catId };
            }

            SQLiteDatabase db = DBManager.getInstance().getWritableDB("musicNodes");
            db.beginTransaction();
            try {
            db.execSQL(sql, whereArgs);
            Gson gson = new Gson();
            for (int i = 0; i < lstChannelNode.size(); i++) {
                Node node = lstChannelNode.get(i);
                String nodeJson = gson.toJson(node);
                String insertSql = "insert into musicNodes(catid,id,musicNode) values(?, ?, ?)";
                // Each element must be a MusicNode to supply its id; any other Node type throws
                // ClassCastException, which skips setTransactionSuccessful, so endTransaction
                // rolls back and the method returns false.
                db.execSQL(insertSql, new Object[] { catId, (((MusicNode) node).id), nodeJson });
            }
            db.setTransactionSuccessful();
            } finally {
            db.endTransaction();

            db.close();
            }
            // Reached only when no exception escapes the transaction block; an exception anywhere
            // leaves ret false.
            ret = true;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Deletes the rows of the trimmed 'id' category, or every row when id is null or blank;
     * returns false if the database call throws.
     */
    private boolean deleteMusicNodes(DataCommand dataCommand) {
        boolean ret = false;
        String catId = (String) dataCommand.getParam().get("id");
        try {
            String sql = "delete from musicNodes";
            Object[] whereArgs = new Object[0];
            if ((catId != null) && (catId.trim().length() > 0)) {
                sql += " where catid = ?";
                whereArgs = new Object[] { catId.trim() };
            }
            SQLiteDatabase db = DBManager.getInstance().getWritableDB("musicNodes");
            db.execSQL(sql, whereArgs);
            db.close();
            ret = true;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Appends the given nodes under the 'id' category without first deleting that category's
     * existing rows, unlike updateMusicNodes.
     */
    private boolean insertMusicNodes(DataCommand dataCommand) {
        boolean ret = true;
        Map<String, Object> param = dataCommand.getParam();
        List<Node> lstChannelNode = (List<Node>) param.get("nodes");
        String catId = (String) param.get("id");
        if ((lstChannelNode == null) || (lstChannelNode.size() == 0) || (catId == null)) {
            ret = false;
        } else {
            SQLiteDatabase db = DBManager.getInstance().getWritableDB("musicNodes");
            db.beginTransaction();
            try {
                Gson gson = new Gson();
                // All inserts share one transaction: if any row throws, the exception is printed
                // and endTransaction discards every row of this call.
                for (int i = 0; i < lstChannelNode.size(); i++) {
                    Node node = lstChannelNode.get(i);
                    String nodeJson = gson.toJson(node);
                    String insertSql = "insert into musicNodes(catid,id,musicNode) values(?, ?, ?)";
                    db.execSQL(insertSql, new Object[] { catId, (((MusicNode) node).id), nodeJson });
                }
                
                db.setTransactionSuccessful();
                
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            db.close();
        }
        return ret;
    }

    /**
     * Reads nodes for the 'catid' parameter, which is a different key from the 'id' used by the
     * write operations, or every row when it is absent. Returns an empty list when no rows match.
     * If an exception occurs, it returns the nodes collected so far, or null when the exception
     * comes before the list exists.
     */
    private List<Node> acquireMusicNodes(DataCommand dataCommand) {
        List<Node> lstChannels = null;
        try {
            Map<String, Object> param = dataCommand.getParam();
            String catid = (String) param.get("catid");

            String sql = null;
            String[] selectionArgs = null;
            if (catid == null) {
                sql = "select musicNode from musicNodes";
            } else {
                sql = "select musicNode from musicNodes where catid = ?";
                selectionArgs = new String[] { catid };
            }

            lstChannels = new ArrayList<Node>();
            SQLiteDatabase db = DBManager.getInstance().getReadableDB("musicNodes");
            Cursor cursor = db.rawQuery(sql, selectionArgs);
            Gson gson = new Gson();

            int tc = musicClass.length;
            MusicNode channel = null;
            MusicNode prevChannelNode = null;

            while (cursor.moveToNext()) {
                int channelIndex = cursor.getColumnIndex("musicNode");
                String channelJson = cursor.getString(channelIndex);
                channel = null;
                // The first candidate class that Gson parses without throwing wins; if none does,
                // channel stays null and the row is skipped.
                for (int l = 0; l < tc; l++) {
                    try {
                        channel = (MusicNode) gson.fromJson(channelJson, musicClass[l]);
                        break;
                    } catch (Exception e) {
                    }
                }
                if (channel == null)
                    continue;

                // link consecutive nodes as siblings
                if (prevChannelNode != null) {
                    channel.prevSibling = prevChannelNode;
                    prevChannelNode.nextSibling = channel;
                }
                // Only parsed rows advance the chain, so for rows A, unparseable, C the links are
                // A.nextSibling = C and C.prevSibling = A. The first node's prevSibling and the
                // last node's nextSibling are not set here.
                prevChannelNode = channel;
                lstChannels.add(channel);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        return lstChannels;
    }
}
