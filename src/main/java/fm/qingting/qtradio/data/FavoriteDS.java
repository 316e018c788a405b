/*
 * Keeps the user's favorite programs in the favorites table of the qtradio database, one Gson JSON
 * row each with the list position as id, and mirrors them in an in-memory list. getFavorites loads
 * the table into temporaryListData once and afterwards hands out copies. The add, toggle, remove
 * and replace commands build a new list from such a copy and pass it to updateFavorites, which
 * rewrites the whole table and replaces the cache. Rows are written with ids counting from 0 and
 * read back ordered by id, so the list order survives a reload.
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
import fm.qingting.framework.data.ListData;
import fm.qingting.framework.data.Navigation;
import fm.qingting.framework.data.Result;
import fm.qingting.qtradio.model.AlbumProgram;
import fm.qingting.qtradio.model.ChannelProgram;
import fm.qingting.qtradio.model.SetsProgram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FavoriteDS implements IDataSource {
    private static FavoriteDS instance;
    /**
     * channelClasses is tried first for every row, and AlbumClasses only when the parsed program's
     * type is not 0.
     */
    private Class[] channelClasses = {ChannelProgram.class};
    private Class[] AlbumClasses = {AlbumProgram.class};

    /** 收藏列表的缓存，避免每次都从sqlite数据库读取；每次修改收藏时同步更新此缓存
    */
    private ArrayList<SetsProgram> temporaryListData = null;

    private FavoriteDS() {
    }

    public static FavoriteDS getInstance() {
        if (instance == null) {
            instance = new FavoriteDS();
        }
        return instance;
    }

    @Override
    public String dataSourceName() {
        return "Favorite";
    }

    @Override
    public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
        String c = command.getCurrentCommand();
        if (c.equalsIgnoreCase("getFavorites")) {
            return doGetFavoritesCommand(command);
        }else if (c.equalsIgnoreCase("getfavoritecount")) {
            // Despite the name, the answer is a boolean saying whether any favorite exists, not a
            // number; three favorites give data true.
            return doGetFavoritesConutCommand(command);
        }
        else if (c.equalsIgnoreCase("updateFavorites")) {
            return doUpdateFavoritesCommand(command);
        } else if (c.equalsIgnoreCase("addFavorite")) {
            return doAddFavoriteCommand(command);
        } else if (c.equalsIgnoreCase("hasFavorited")) {
            return doHasFavoritedCommand(command);
        } else if (c.equalsIgnoreCase("removeFavorite")) {
            return doRemoveFavoriteCommand(command);
        } else if (c.equalsIgnoreCase("enforceFavrite")) {
            return doenforceFavoritedCommand(command);
        } else if (c.equalsIgnoreCase("updateProgramFavorites")) {
            return doUpdateProgramFavoritesCommand(command);
        } else if (c.equalsIgnoreCase("deleteOldFavorites")) {
            return doDeleteFavoritesCommand(command);
        } else {
            return null;
        }
    }

    @Override
    public void addParser(IDataParser dataParser) {

    }

    @Override
    public boolean isSynchronous(String type, Map<String, Object> param) {
        return true;
    }

    private DataToken doGetFavoritesCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, getFavorites());
        dt.setData(result);
        return dt;
    }
    
    private DataToken doGetFavoritesConutCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, false);
        if (getFavorites().data.size()>0){
            result = new Result(true, true);
        }
        dt.setData(result);
        return dt;
    }

    private DataToken doUpdateFavoritesCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        List<SetsProgram> favorites = (List) dataCommand.getParam().get("favorites");
        updateFavorites(favorites);
        Result result = new Result(true, null);
        dt.setData(result);
        return dt;
    }

    private DataToken doDeleteFavoritesCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        // The data is deleteFavorites' inverted flag, so a successful delete reports false.
        Result result = new Result(true, deleteFavorites());
        dt.setData(result);
        return dt;
    }

    private DataToken doUpdateProgramFavoritesCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        updateProgramFavorites(dataCommand);
        // This reread comes from the cache that updateFavorites has just replaced, not from the
        // database.
        Result result = new Result(true, getFavorites());
        dt.setData(result);
        return dt;
    }

    private DataToken doAddFavoriteCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        Result result = new Result(true, null);
        dt.setData(result);
        ListData listData = getFavorites();
        // The param is cast to ChannelProgram, so another SetsProgram subtype throws
        // ClassCastException out of doCommand.
        ChannelProgram program = (ChannelProgram) dataCommand.getParam().get("program");
        if (program != null) {
            // The new list starts with the program and then copies the existing entries that are
            // not equal to it, so an existing favorite moves to the front instead of appearing
            // twice; for example, [A,B,C] plus B gives [B,A,C].
            List<SetsProgram> programs = new ArrayList<SetsProgram>();
            programs.add(program);
            for (Iterator<SetsProgram> iter = listData.data.iterator(); iter.hasNext(); ) {
                SetsProgram p = iter.next();
                if (!p.equals(program)) {
                    programs.add(p);
                }
            }
            updateFavorites(programs);
        }
        return dt;
    }

    private DataToken doenforceFavoritedCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        Result result = new Result(true, null);
        dt.setData(result);
        ListData listData = getFavorites();
        ChannelProgram program = (ChannelProgram) dataCommand.getParam().get("program");
        if (program != null) {
            List<SetsProgram> programs = new ArrayList<SetsProgram>();
            programs.add(program);
            boolean has = false;
            for (Iterator<SetsProgram> iter = listData.data.iterator(); iter.hasNext(); ) {
                SetsProgram p = iter.next();
                if (!p.equals(program)) {
                    programs.add(p);
                } else {
                    has = true;
                }
            }

            // 已收藏则取消收藏，否则添加到最前
            if (has) {
                // List.remove drops the first equal element, which is the program at index 0
                // because equal entries were not copied; toggling B on [A,B,C] gives [A,C], while
                // toggling D gives [D,A,B,C].
                programs.remove(program);
            }
            updateFavorites(programs);
        }
        return dt;
    }

    private DataToken doRemoveFavoriteCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        Result result = new Result(true, null);
        dt.setData(result);
        ListData listData = getFavorites();
        SetsProgram program = (SetsProgram) dataCommand.getParam().get("program");
        if (program != null) {
            // getFavorites builds its list as a new ArrayList on each call, so removing in place
            // here cannot change temporaryListData before updateFavorites replaces it.
            List<SetsProgram> programs = listData.data;
            for (Iterator<SetsProgram> iter = programs.iterator(); iter.hasNext(); ) {
                SetsProgram p = iter.next();
                // Every equal entry is removed, not only the first one.
                if (p.equals(program)) {
                    iter.remove();
                }
            }
            updateFavorites(programs);
        }
        return dt;
    }

    private DataToken doHasFavoritedCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        // Starts as false, becomes true at the first equal entry, and stays false for a null
        // program.
        Result result = new Result(true, false);
        dt.setData(result);
        ListData listData = getFavorites();
        SetsProgram program = (SetsProgram) dataCommand.getParam().get("program");
        if (program != null) {
            for (Iterator<SetsProgram> iter = listData.data.iterator(); iter.hasNext(); ) {
                SetsProgram p = iter.next();
                if (p.equals(program)) {
                    result = new Result(true, true);
                    break;
                }
            }
            dt.setData(result);
        }
        return dt;
    }

    private ListData getFavorites() {
        ArrayList<SetsProgram> programs;
        if (temporaryListData == null) {
            programs = new ArrayList<>();
            String statement = "select program from favorites order by id";
            SQLiteDatabase db = DBManager.getInstance().getReadableDB("qtradio");
            Cursor cursor = db.rawQuery(statement, null);
            Gson gson = new Gson();
            int t = channelClasses.length;
            int t2 = AlbumClasses.length;
            while (cursor.moveToNext()) {
                // Column 0 is the program JSON, the only column selected.
                String programJson = cursor.getString(0);
                SetsProgram program = null;
                for (int l = 0; l < t; l++) {
                    try {
                        program = (SetsProgram) gson.fromJson(programJson, channelClasses[l]);
                        break;
                    } catch (Exception e) {
                    }
                }

                // 非频道类型的节目按专辑重新解析
                if (program != null && program.getType() != 0) {
                    for (int m = 0; m < t2; m++) {
                        try {
                            program = (SetsProgram) gson.fromJson(programJson, AlbumClasses[m]);

                            break;
                        } catch (Exception e) {
                        }
                    }
                }

                // Rows that no class can parse are dropped.
                if (program != null) {
                    programs.add(program);
                }
            }
            cursor.close();
            db.close();
            // The cache keeps its own copy, so callers may change the returned list without
            // affecting it.
            temporaryListData = new ArrayList<SetsProgram>(programs);
        } else {
            programs = new ArrayList<SetsProgram>(temporaryListData);
        }
        Navigation navigation = new Navigation();
        // All favorites are reported as a single page of unlimited size, with count equal to the
        // list size.
        navigation.count = programs.size();
        navigation.page = 1;
        navigation.size = Integer.MAX_VALUE;
        return new ListData(programs, navigation);
    }

    /**
     * The database rows are deleted and temporaryListData is emptied. Returns false when
     * the delete ran and true if it threw.
     */
    public boolean deleteFavorites() {
        try {
            SQLiteDatabase db = DBManager.getInstance().getWritableDB("qtradio");
            String statement = "delete from favorites";
            db.execSQL(statement);
            // The cache is emptied only after the delete statement succeeds; if the statement
            // throws, the cache is left unchanged.
            temporaryListData = new ArrayList<SetsProgram>();
            db.close();
            return false;
        } catch (Exception e) {
        }
        return true;
    }

    private void updateFavorites(List<SetsProgram> programs) {
        Gson gson = new Gson();
        SQLiteDatabase db = DBManager.getInstance().getWritableDB("qtradio");
        String deleteStatement = "delete from favorites";
        // The table is cleared and rewritten with no transaction, so each statement takes effect
        // on its own.
        db.execSQL(deleteStatement);
        int id = 0;
        // 数据库中最多保存20条
        for (Iterator<SetsProgram> iter = programs.iterator(); iter.hasNext() && id < 20; id++) {
            SetsProgram program = iter.next();
            String programJson = gson.toJson(program);
            String statement = "insert into favorites(id, program) values(?, ?)";
            db.execSQL(statement, new Object[]{id, programJson});
        }
        db.close();
        temporaryListData = new ArrayList<SetsProgram>(programs);
    }

    private void updateProgramFavorites(DataCommand dataCommand) {
        ListData listData = getFavorites();
        SetsProgram program = (SetsProgram) dataCommand.getParam().get("program");
        if (program != null) {
            List<SetsProgram> programs = listData.data;
            for (Iterator<SetsProgram> iter = programs.iterator(); iter.hasNext(); ) {
                SetsProgram p = iter.next();
                // Matches on programId, ignoring case, rather than on equals; only the first match
                // is removed, and the program is then appended at the end, so [A,B,C] with a new B
                // gives [A,C,B].
                if (p.programId.equalsIgnoreCase(program.programId)) {
                    iter.remove();
                    break;
                }
            }
            programs.add(program);
            updateFavorites(programs);
        }
    }

}
