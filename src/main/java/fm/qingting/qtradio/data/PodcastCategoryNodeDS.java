/*
 * Keeps podcast category nodes in a local SQLite table and serves three text commands through
 * doCommand: insert a batch, read all rows back, and delete all rows. Each command runs inside
 * doCommand and returns a DataToken whose data is a Result holding either a success flag or the
 * list that was read. Each node is stored as Gson JSON next to its categoryId and is rebuilt by
 * trying the classes in categoryClass in order. Each operation opens its own database handle
 * through DBManager and closes it before returning.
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
import fm.qingting.qtradio.model.CategoryNode;
import fm.qingting.qtradio.model.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PodcastCategoryNodeDS implements IDataSource
{
    private static PodcastCategoryNodeDS instance;

    private PodcastCategoryNodeDS()
    {
    }

    public static PodcastCategoryNodeDS getInstance()
    {
        // The instance is created on the first call and reused after that.
        if (instance == null)
        {
            instance = new PodcastCategoryNodeDS();
        }
        return instance;
    }

    @Override
    public String dataSourceName()
    {
        return "PodcastCategoryNodeDS";
    }

    @Override
    public void addParser(IDataParser dataParser)
    {

    }

    @Override
    public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler)
    {
        String c = command.getCurrentCommand();
        // Command names match without regard to case, and an unknown command returns null instead
        // of a token.
        if (c.equalsIgnoreCase("insertdb_podcastcategory_node"))
            return doInsertCommand(command);
        if (c.equalsIgnoreCase("getdb_podcastcategory_node"))
            return doAcquireCommand(command);
        if (c.equalsIgnoreCase("deletedb_podcastcategory_node"))
            return doDeleteCommand(command);
        return null;
    }

    @Override
    public boolean isSynchronous(String dataSourceName, Map<String, Object> params)
    {
        // This ignores its arguments, so callers can treat every command as finished when
        // doCommand returns.
        return true;
    }

    /**
     * Reads try these classes from first to last, and a row whose JSON fits none of them is
     * dropped.
     */
    private Class<?>[] categoryClass = { CategoryNode.class };

    // 数据库

    private DataToken doInsertCommand(DataCommand dataCommand)
    {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        boolean ret = insertPodcastCategoryNodes(dataCommand);
        // The first Result argument is always true here, so only ret tells whether the insert
        // worked.
        Result result = new Result(true, ret);
        dt.setData(result);
        return dt;
    }

    private DataToken doAcquireCommand(DataCommand dataCommand)
    {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);

        // The payload is null when the read fails, but an empty list when the table is simply
        // empty.
        Result result = new Result(true, acquirePodcastCategoryNodes(dataCommand));
        dt.setData(result);
        return dt;
    }

    private DataToken doDeleteCommand(DataCommand dataCommand)
    {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, deletePodcastCategoryNodes(dataCommand));
        dt.setData(result);
        return dt;
    }

    private boolean deletePodcastCategoryNodes(DataCommand dataCommand)
    {
        boolean z = false;
        try
        {
            // Every row is removed whatever the command parameters hold, and any exception leaves
            // z false.
            String sql = "delete from podcastCategoryNodes";
            SQLiteDatabase db = DBManager.getInstance().getWritableDB("podcastCategoryNodes");
            db.execSQL(sql);
            db.close();
            z = true;
        }
        catch (Exception e)
        {
        }

        return z;
    }

    private boolean insertPodcastCategoryNodes(DataCommand dataCommand)
    {
        boolean z = true;
        // The nodes come from the "nodes" parameter. A null or empty list returns false before the
        // database is opened.
        List<Node> lstChannelNode = (List<Node>) dataCommand.getParam().get("nodes");
        if (lstChannelNode == null || lstChannelNode.size() == 0)
            return false;

        try
        {
            Gson gson = new Gson();
            SQLiteDatabase db = DBManager.getInstance().getWritableDB("podcastCategoryNodes");
            // The batch is all or nothing. If there are three nodes and the third fails, the
            // exception skips setTransactionSuccessful, so none of the three are kept.
            db.beginTransaction();
            try
            {
            for (int i = 0; i < lstChannelNode.size(); i++)
            {
                Node node = lstChannelNode.get(i);
                String nodeJson = gson.toJson(node);
                String insertSql = "insert into podcastCategoryNodes(catid, categoryNode) values(?, ?)";
                // Each element must be a CategoryNode. Any other Node throws here, and that rolls
                // back the whole batch and returns false.
                db.execSQL(insertSql, new Object[] { ((CategoryNode) node).categoryId, nodeJson });
            }
            db.setTransactionSuccessful();
            }
            finally
            {
                // This runs after success and after failure, ending the transaction before the
                // handle is closed.
                db.endTransaction();
                db.close();
            }
        }
        catch (Exception e)
        {
            z = false;
        }
        return z;
    }

    private List<Node> acquirePodcastCategoryNodes(DataCommand dataCommand)
    {
        List<Node> lstChannels = null;
        try
        {
            lstChannels = new ArrayList<Node>();
            String sql = "select * from podcastCategoryNodes";
            SQLiteDatabase db = DBManager.getInstance().getReadableDB("podcastCategoryNodes");
            Cursor cursor = db.rawQuery(sql, null);
            Gson gson = new Gson();
            int tc = categoryClass.length;
            Node category = null;
            while (cursor.moveToNext())
            {
                int categoryIndex = cursor.getColumnIndex("categoryNode");
                String categoryJson = cursor.getString(categoryIndex);
                // It is reset for each row so that a row no class can parse does not add the node
                // from the row before.
                category = null;
                // try each known node class until one parses
                for (int i = 0; i < tc; i++)
                {
                    try
                    {
                        category = (Node) gson.fromJson(categoryJson, categoryClass[i]);
                        break;
                    }
                    catch (Exception e)
                    {

                    }
                }
                if (category != null)
                    lstChannels.add(category);
            }
            cursor.close();
            db.close();
        }
        catch (Exception e)
        {
            // A failure part way through throws away the rows already read and returns null, not a
            // partial list.
            lstChannels = null;
        }
        return lstChannels;
    }
}
