/*
 * Stores subscribed album nodes in the subscribeNovelNodes table as Gson JSON next to each album's
 * albumId, and handles three case-insensitive commands: insert, get and delete. Each do*Command
 * wrapper runs its worker synchronously and returns a DataToken with the command and a Result
 * built from true and the worker's value. Reading ignores the parameters and returns every stored
 * row rebuilt as an AlbumNode, while deletion empties the table. Each worker takes a handle from
 * DBManager and closes it before returning.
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

public class SubscribeNovelDS implements IDataSource {
    /**
     * Created lazily on the first getInstance call; the constructor is private.
     */
    private static SubscribeNovelDS instance = null;

    /**
     * Candidate classes for the albumNode column, tried in order until one parses.
     */
    private Class[] albumClass = new Class[] { AlbumNode.class };

    private SubscribeNovelDS() {
    }

    public static SubscribeNovelDS getInstance() {
        if (instance == null)
            instance = new SubscribeNovelDS();
        return instance;
    }

    @Override
    public String dataSourceName() {
        return "SubscribeNovelDS";
    }

    @Override
    public void addParser(IDataParser dataParser) {
    }

    @Override
    public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
        // There is no update command here; any name other than the three listed, compared ignoring
        // case, returns null.
        String cmd = command.getCurrentCommand();
        if (cmd.equalsIgnoreCase("insertdb_subscribe_novel")) {
            return doInsertCommand(command);
        } else if (cmd.equalsIgnoreCase("getdb_subscribe_novel")) {
            return doAcquireCommand(command);
        } else if (cmd.equalsIgnoreCase("deletedb_subscribe_novel")) {
            return doDeleteCommand(command);
        }
        return null;
    }

    @Override
    public boolean isSynchronous(String command, Map<String, Object> param) {
        // Every command is reported synchronous because each worker completes before doCommand
        // returns.
        return true;
    }

    private DataToken doInsertCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        boolean ret = insertSubscribeNovelNodes(dataCommand);
        Result result = new Result(true, ret);
        dt.setData(result);
        return dt;
    }

    private DataToken doAcquireCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, acquireSubscribeNovelNodes(dataCommand));
        dt.setData(result);
        return dt;
    }

    private DataToken doDeleteCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, deleteSubscribeNovelNodes(dataCommand));
        dt.setData(result);
        return dt;
    }

    /**
     * Removes every row without a where clause or transaction; the command is not read.
     */
    private boolean deleteSubscribeNovelNodes(DataCommand dataCommand) {
        try {
            String sql = "delete from subscribeNovelNodes";
            SQLiteDatabase db = DBManager.getInstance().getWritableDB("subscribeNovelNodes");
            db.execSQL(sql);
            db.close();
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Reads only the nodes param; a null or empty list returns false without opening the database.
     */
    private boolean insertSubscribeNovelNodes(DataCommand dataCommand) {
        Map<String, Object> param = dataCommand.getParam();
        List<Node> lstChannelNode = (List<Node>) param.get("nodes");
        if ((lstChannelNode == null) || (lstChannelNode.size() == 0)) {
            return false;
        }
        try {
            Gson gson = new Gson();
            SQLiteDatabase db = DBManager.getInstance().getWritableDB("subscribeNovelNodes");
            db.beginTransaction();
            try {
                for (int i = 0; i < lstChannelNode.size(); i++) {
                    Node node = lstChannelNode.get(i);
                    String nodeJson = gson.toJson(node);
                    String insertSql = "insert into subscribeNovelNodes(albumId, albumNode) values(?, ?)";
                    // Each node must be an AlbumNode. A failing cast or insert skips
                    // setTransactionSuccessful, so the whole batch rolls back and the method
                    // returns false.
                    db.execSQL(insertSql, new Object[] { ((AlbumNode) node).albumId, nodeJson });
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
     * Takes no parameters into account and reads the whole table. It returns an empty list when
     * the table is empty and never returns null.
     */
    private List<Node> acquireSubscribeNovelNodes(DataCommand dataCommand) {
        List<Node> lstChannels = new ArrayList<Node>();
        try {
            String sql = "select * from subscribeNovelNodes";
            SQLiteDatabase db = DBManager.getInstance().getReadableDB("subscribeNovelNodes");
            Cursor cursor = db.rawQuery(sql, null);
            Gson gson = new Gson();
            int tc = albumClass.length;
            Node category = null;
            while (cursor.moveToNext()) {
                int categoryIndex = cursor.getColumnIndex("albumNode");
                String categoryJson = cursor.getString(categoryIndex);
                category = null;
                for (int i = 0; i < tc; i++) {
                    try {
                        // Unlike the other readers, a parse failure here is swallowed without
                        // printing, and the next candidate class is tried.
                        category = (Node) gson.fromJson(categoryJson, albumClass[i]);
                        break;
                    } catch (Exception e) {
                    }
                }
                // A row whose albumNode is NULL, or that no class can parse, is skipped.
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
