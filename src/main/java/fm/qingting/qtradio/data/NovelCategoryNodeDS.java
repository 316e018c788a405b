/*
 * Keeps the novel category list as CategoryNode JSON in the novelCategoryNodes SQLite table
 * through a singleton data source. doCommand routes three command names to bulk insert, read-all
 * and clear-all operations. Each operation wraps its outcome in a Result inside a DataToken that
 * carries the command. There is no per-category filter or replace command: reads and deletes cover
 * the whole table, and inserts append, so replacing the list takes a delete command followed by an
 * insert.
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

public class NovelCategoryNodeDS implements IDataSource {
    /**
     * Classes tried in order when parsing each stored row; only CategoryNode is listed.
     */
    private Class[] categoryClass = new Class[] { CategoryNode.class };
    
    private static NovelCategoryNodeDS instance;
    
    private NovelCategoryNodeDS() {
        
    }
    
    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static NovelCategoryNodeDS getInstance() {
        if (instance == null) {
            instance = new NovelCategoryNodeDS();
        }
        return instance;
    }
    
    @Override
    public String dataSourceName() {
        return "NovelCategoryNodeDS";
    }

    @Override
    public void addParser(IDataParser dataParser) {
        
    }

    @Override
    public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
        // Command names match case-insensitively; any other name returns null instead of a token.
        String c = command.getCurrentCommand();
        if (c.equalsIgnoreCase("insertdb_novelcategory_node")) {
            return doInsertCommand(command);
        } else if (c.equalsIgnoreCase("getdb_novelcategory_node")) {
            return doAcquireCommand(command);
        } else if (c.equalsIgnoreCase("deletedb_novelcategory_node")) {
            return doDeleteCommand(command);
        }
        return null;
    }

    @Override
    public boolean isSynchronous(String type, Map<String, Object> param) {
        // Every command reports as synchronous, since each handler completes its database work
        // before doCommand returns.
        return true;
    }
    
    private DataToken doInsertCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        boolean ret = insertNovelCategoryNodes(dataCommand);
        Result result = new Result(true, ret);
        dt.setData(result);
        return dt;
    }
    
    private DataToken doAcquireCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, acquireNovelCategoryNodes(dataCommand));
        dt.setData(result);
        return dt;
    }
    
    private DataToken doDeleteCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, deleteNovelCategoryNodes(dataCommand));
        dt.setData(result);
        return dt;
    }
    
    /**
     * Removes every row and ignores the command's parameters; returns false if the database call
     * throws.
     */
    private boolean deleteNovelCategoryNodes(DataCommand dataCommand) {
        boolean ret = false;
        try {
            String sql = "delete from novelCategoryNodes";
            SQLiteDatabase db = DBManager.getInstance().getWritableDB("novelCategoryNodes");
            db.execSQL(sql);
            db.close();
            ret = true;
        } catch (Exception e) {
        }
        return ret;
    }
    
    /**
     * Inserts each node from the 'nodes' parameter with its categoryId as catid, appending to any
     * existing rows. A null or empty list returns false with no database access.
     */
    private boolean insertNovelCategoryNodes(DataCommand dataCommand) {
        boolean ret = true;
        Map<String, Object> param = dataCommand.getParam();
        List<Node> lstChannelNode = (List<Node>) param.get("nodes");
        if (lstChannelNode == null || lstChannelNode.size() == 0) {
            ret = false;
        } else {
            try {
                Gson gson = new Gson();
                SQLiteDatabase db = DBManager.getInstance().getWritableDB("novelCategoryNodes");
                db.beginTransaction();
                try {
                for (int i=0; i<lstChannelNode.size(); i++) {
                    Node node = lstChannelNode.get(i);
                    String nodeJson = gson.toJson(node);
                    String insertSql = "insert into novelCategoryNodes(catid, categoryNode) values(?, ?)";
                    // Each element must be a CategoryNode; any other type throws
                    // ClassCastException. The transaction is then not marked successful and rolls
                    // back every row of this call, and the outer catch sets the result to false.
                    db.execSQL(insertSql, new Object[]{((CategoryNode)node).categoryId, nodeJson});
                }
                db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    db.close();
                }
            } catch (Exception e) {
                ret = false;
            }
        }
        return ret;
    }
    
    /**
     * Reads all rows regardless of parameters and parses the categoryNode column. Unparseable rows
     * are dropped, and no sibling links are set. Returns an empty list for an empty table, or the
     * rows parsed before an exception.
     */
    private List<Node> acquireNovelCategoryNodes(DataCommand dataCommand) {
        List<Node> lstChannels = null;
        try {
            lstChannels = new ArrayList<Node>();
            String sql = "select * from novelCategoryNodes";
            SQLiteDatabase db = DBManager.getInstance().getReadableDB("novelCategoryNodes");
            Cursor cursor = db.rawQuery(sql, null);
            Gson gson = new Gson();
            int tc = categoryClass.length;
            Node category = null;
            while (cursor.moveToNext()) {
                int categoryIndex = cursor.getColumnIndex("categoryNode");
                String categoryJson = cursor.getString(categoryIndex);
                category = null;
                // The first class that parses wins; after a parse failure the loop moves on to the
                // next candidate, and a row that no class parses leaves category null.
                for (int l = 0; l < tc; l++) {
                    try {
                        category = (Node) gson.fromJson(categoryJson, categoryClass[l]);
                        break;
                    } catch (Exception e) {
                        continue;
                    }
                }
                if (category != null)
                    lstChannels.add(category);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        return lstChannels;
    }
}
