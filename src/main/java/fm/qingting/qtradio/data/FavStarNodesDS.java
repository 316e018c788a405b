/*
 * Stores a list of StarNode objects as Gson JSON rows in the favStarNodes table and reads them
 * back, driven by the framework's command dispatch. doCommand matches the command name
 * case-insensitively and hands off to one of four do*Command wrappers, each of which puts the
 * worker's return value into a Result inside a DataToken that also carries the original command.
 * Update clears the table and re-inserts inside one transaction, insert appends, delete clears,
 * and acquire reads every row, parses it and links the nodes as siblings. Workers fetch a database
 * handle from DBManager on each call instead of keeping one open.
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
import fm.qingting.qtradio.model.StarNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavStarNodesDS implements IDataSource {
    /**
     * Created lazily by getInstance; the constructor is private, so every caller shares this one
     * object.
     */
    private static FavStarNodesDS instance;
    /**
     * Classes tried in order when parsing a row, and the first one Gson accepts without throwing
     * wins; any class added here must still cast to StarNode because of the cast in
     * acquireFavStarNodes.
     */
    private Class[] favStarClass = {StarNode.class};

    private FavStarNodesDS() {
    }

    public static FavStarNodesDS getInstance() {
        if (instance == null) {
            instance = new FavStarNodesDS();
        }
        return instance;
    }

    @Override
    public String dataSourceName() {
        return "FavStarNodesDS";
    }

    @Override
    public void addParser(IDataParser dataParser) {

    }

    @Override
    public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
        String c = command.getCurrentCommand();
        if (c.equalsIgnoreCase("insertdb_favstar_node")) {
            return doInsertCommand(command);
        } else if (c.equalsIgnoreCase("getdb_favstar_node")) {
            return doAcquireCommand(command);
        } else if (c.equalsIgnoreCase("deletedb_favstar_node")) {
            return doDeleteCommand(command);
        } else if (c.equalsIgnoreCase("updatedb_favstar_node")) {
            return doUpdateCommand(command);
        }
        // Unknown command names give null rather than a token, so callers must check for it.
        return null;
    }

    @Override
    public boolean isSynchronous(String type, Map<String, Object> param) {
        // Every command is reported as synchronous regardless of type or param; doCommand returns
        // the finished token and never uses eventHandler.
        return true;
    }

    private DataToken doInsertCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        boolean ret = insertFavStarNodes(dataCommand);
        // The first Result argument is always true here; the insert's success travels only as the
        // data, so callers must read the data to learn of a failure.
        Result result = new Result(true, ret);
        dt.setData(result);
        return dt;
    }

    private DataToken doAcquireCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, acquireFavStarNodes(dataCommand));
        dt.setData(result);
        return dt;
    }

    private DataToken doDeleteCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, deleteFavStarNodes(dataCommand));
        dt.setData(result);
        return dt;
    }

    private DataToken doUpdateCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, updateFavStarNodes(dataCommand));
        dt.setData(result);
        return dt;
    }

    private boolean updateFavStarNodes(DataCommand dataCommand) {
        // The list must hold StarNode instances; another Node subtype throws ClassCastException at
        // the cast below, which rolls back the transaction and makes the outer catch return false.
        List<Node> lstChannelNode = (List<Node>) dataCommand.getParam().get("nodes");
        // A missing or empty list returns false without touching the table, so this cannot be used
        // to clear all rows; deleteFavStarNodes does that.
        if (lstChannelNode == null || lstChannelNode.size() == 0)
            return false;
        try {
            String deleteStatement = "delete from favStarNodes";
            SQLiteDatabase db = DBManager.getInstance().getWritableDB("favStarNodes");
            // The delete and the inserts share one transaction, so if any insert throws, the
            // delete is rolled back too and the old rows survive.
            db.beginTransaction();
            try {
                db.execSQL(deleteStatement);
                Gson gson = new Gson();
                for (int i = 0; i < lstChannelNode.size(); i++) {
                    Node node = lstChannelNode.get(i);
                    String nodeJson = gson.toJson(node);
                    String statement = "insert into favStarNodes(id,favStarNode) values(?, ?)";
                    db.execSQL(statement, new Object[]{((StarNode) node).userId, nodeJson});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                db.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean deleteFavStarNodes(DataCommand dataCommand) {
        dataCommand.getParam();
        try {
            // A single statement, so no transaction is opened; any exception is swallowed and
            // reported as false.
            String statement = "delete from favStarNodes";
            SQLiteDatabase db = DBManager.getInstance().getWritableDB("favStarNodes");
            db.execSQL(statement);
            db.close();
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Appends rows without clearing first. Any non-empty list yields true unless an insert
     * throws; the exception is then printed and false is returned.
     */
    private boolean insertFavStarNodes(DataCommand dataCommand) {
        List<Node> lstChannelNode = (List<Node>) dataCommand.getParam().get("nodes");
        if (lstChannelNode == null || lstChannelNode.size() == 0)
            return false;
        // Opening the database and beginning the transaction sit outside the try, so failures
        // there propagate out of doCommand instead of returning false.
        SQLiteDatabase db = DBManager.getInstance().getWritableDB("favStarNodes");
        db.beginTransaction();
        try {
            Gson gson = new Gson();
            for (int i = 0; i < lstChannelNode.size(); i++) {
                Node node = lstChannelNode.get(i);
                String nodeJson = gson.toJson(node);
                String statement = "insert into favStarNodes( id,favStarNode) values(?, ?)";
                db.execSQL(statement, new Object[]{((StarNode) node).userId, nodeJson});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block runs before this return, ending the transaction without success so
            // every insert of this call is rolled back.
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
        return true;
    }

    private List<Node> acquireFavStarNodes(DataCommand dataCommand) {
        // Assigned before any database work below, so if reading fails partway, the nodes parsed
        // so far are still returned at the end; for example, a failure on the third row returns
        // the first two.
        List<Node> lstChannels = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            dataCommand.getParam();
            // There is no ORDER BY, so the list order is whatever order SQLite returns the rows
            // in.
            String statement = "select favStarNode from favStarNodes";
            lstChannels = new ArrayList<Node>();
            db = DBManager.getInstance().getReadableDB("favStarNodes");
            cursor = db.rawQuery(statement, null);
            Gson gson = new Gson();
            Node channel = null;
            int tc = favStarClass.length;
            Node prevChannelNode = null;
            while (cursor.moveToNext()) {
                int channelIndex = cursor.getColumnIndex("favStarNode");
                String channelJson = cursor.getString(channelIndex);
                channel = null;
                // Parse failures are ignored; a row that no class can parse leaves channel null
                // and is skipped.
                for (int l = 0; l < tc; l++) {
                    try {
                        channel = (StarNode) gson.fromJson(channelJson, favStarClass[l]);
                        break;
                    } catch (Exception e) {
                    }
                }
                if (channel == null) {
                    continue;
                }
                // 将读出的节点按顺序串成双向链表
                if (prevChannelNode != null) {
                    // A skipped row does not break the chain, because prevChannelNode still points
                    // at the last node that parsed, and the next good node links to it.
                    channel.prevSibling = prevChannelNode;
                    prevChannelNode.nextSibling = channel;
                }
                prevChannelNode = channel;
                lstChannels.add(channel);
            }
            return lstChannels;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return lstChannels;
    }
}
