/*
 * Stores FMChannel objects as JSON in the fmfreqs table and keeps an in-memory copy in
 * temporaryListData. Once that copy exists, reads are served from it. getFmfreqs loads or copies
 * the channels and wraps them in a single-page ListData; updateFmfreqs rewrites the table and the
 * copy together. The existence check compares a given program with the stored channels. The
 * network merge drops stored channels whose frequency appears in an incoming list, appends that
 * list, and saves the result through updateFmfreqs. The cache stays in step with the table because
 * every write in this class goes through updateFmfreqs.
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
import fm.qingting.qtradio.model.ChannelProgram;
import fm.qingting.qtradio.model.FMChannel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FMChannelDS implements IDataSource {
    private static FMChannelDS instance;
    /**
     * Classes tried in order when decoding a stored row; the first that parses without throwing is
     * kept.
     */
    private Class[] programClass = new Class[] { FMChannel.class };
    /**
     * Cache of stored channels, null until the first read or write. Callers always get a fresh
     * ArrayList, but the FMChannel objects in it are shared with the cache, so changing a returned
     * channel changes the cached one.
     */
    private ArrayList<FMChannel> temporaryListData;

    public static FMChannelDS getInstance() {
        if (instance == null) {
            instance = new FMChannelDS();
        }
        return instance;
    }

    private FMChannelDS() {

    }

    @Override
    public String dataSourceName() {
        return "Fmfreq";
    }

    @Override
    public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
        String commandName = command.getCurrentCommand();
        IDataToken result = null;
        if (commandName.equalsIgnoreCase("getFmfreqs")) {
            result = doGetFmfreqCommand(command);
        } else if (commandName.equalsIgnoreCase("addFmfreqs")) {
            result = doAddFmfreqsCommand(command);
        } else if (commandName.equalsIgnoreCase("ishasFmfreq")) {
            result = doHasFmfreqCommand(command);
        } else if (commandName.equalsIgnoreCase("ishasnetFmfreq")) {
            result = doHasNETFmfreqCommand(command);
        }
        return result;
    }

    @Override
    public void addParser(IDataParser dataParser) {

    }

    @Override
    public boolean isSynchronous(String type, Map<String, Object> param) {
        return true;
    }

    private DataToken doGetFmfreqCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, getFmfreqs());
        dt.setData(result);
        return dt;
    }

    private DataToken doAddFmfreqsCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        // The "programs" parameter must be a list, since updateFmfreqs iterates it; this token is
        // not tagged with the command, and its payload is null.
        updateFmfreqs((List<FMChannel>) dataCommand.getParam().get("programs"));
        Result result = new Result(true, null);
        dt.setData(result);
        return dt;
    }

    /**
     * Merges a network list into storage. Stored channels whose freq matches, ignoring case, any
     * incoming channel are dropped, then the incoming list is appended and saved. Local [88.0,
     * 97.4] and incoming [97.4, 101.1] become [88.0, 97.4 (incoming), 101.1]. The payload is true
     * in both paths, and a null "programs" leaves storage as it is.
     */
    private DataToken doHasNETFmfreqCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        Result result = new Result(true, true);
        dt.setData(result);
        ListData listData = getFmfreqs();
        // getFmfreqs always builds a new ArrayList, so the cast holds and the removals below touch
        // only this copy, not the cache.
        ArrayList<FMChannel> localfreqs = (ArrayList<FMChannel>) listData.data;
        ArrayList<FMChannel> netfreqs = (ArrayList<FMChannel>) dataCommand.getParam().get("programs");
        if (netfreqs != null) {
            Iterator<FMChannel> iter = localfreqs.iterator();
            while (iter.hasNext()) {
                FMChannel p = iter.next();
                if (isInList(netfreqs, p)) {
                    iter.remove();
                }
            }
            localfreqs.addAll(netfreqs);
            updateFmfreqs(localfreqs);
            dt.setData(result);
            return dt;
        }
        return dt;
    }

    /**
     * Scans programs for an entry whose freq equals the given one, ignoring case, and stops at the
     * first hit. Each entry in programs needs a non-null freq; a null freq on the given channel
     * just matches nothing.
     */
    private boolean isInList(ArrayList<FMChannel> programs, FMChannel freq) {
        boolean ishas = false;
        String fre = freq.freq;
        for (FMChannel fmChannel : programs) {
            if (fmChannel.freq.equalsIgnoreCase(fre)) {
                ishas = true;
                break;
            }
        }
        return ishas;
    }

    /**
     * Payload is false unless a stored channel matches the "program" parameter. A match is either
     * the same freq (case-sensitive) together with the same name (ignoring case), or the same id
     * as programId (ignoring case). && binds tighter than ||, so an id match alone is enough. A
     * program lacking name, freq or programId gets false without any scan.
     */
    private DataToken doHasFmfreqCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        Result result = new Result(true, false);
        dt.setData(result);
        ListData listData = getFmfreqs();
        ChannelProgram program = (ChannelProgram) dataCommand.getParam().get("program");
        if ((program != null) && (program.name != null) && (program.freq != null) && (program.programId != null)) {
            Iterator<FMChannel> iter = listData.data.iterator();
            while (iter.hasNext()) {
                FMChannel p = iter.next();
                if (p.freq.equals(program.freq) && p.channelName.equalsIgnoreCase(program.name)
                        || p.channelID.equalsIgnoreCase(program.programId)) {
                    result = new Result(true, true);
                    break;
                }
            }
            dt.setData(result);
            return dt;
        }
        return dt;
    }

    private ListData getFmfreqs() {
        ArrayList<FMChannel> programs;
        // The database is read only while the cache is empty; after that each call copies the
        // cached list.
        if (temporaryListData == null) {
            programs = new ArrayList<FMChannel>();
            String sql = "select program from fmfreqs";
            DBManager dbMgr = DBManager.getInstance();
            SQLiteDatabase db = dbMgr.getReadableDB("fmfreq");
            Cursor cursor = db.rawQuery(sql, null);
            Gson gson = new Gson();
            int classCount = programClass.length;
            while (cursor.moveToNext()) {
                // Column 0 is program, the only column the query selects.
                String programJson = cursor.getString(0);
                FMChannel program = null;
                for (int classIndex = 0; classIndex < classCount; classIndex++) {
                    try {
                        program = (FMChannel) gson.fromJson(programJson, programClass[classIndex]);
                        break;
                    } catch (Exception e) {
                    }
                }
                if (program != null) {
                    programs.add(program);
                }
            }
            cursor.close();
            db.close();
            // The cache holds its own copy, so callers that change the returned list do not change
            // it.
            temporaryListData = new ArrayList<FMChannel>(programs);
        } else {
            programs = new ArrayList<FMChannel>(temporaryListData);
        }
        // Navigation reports all channels on page 1, and a page size of Integer.MAX_VALUE means
        // there is never a second page.
        Navigation navigation = new Navigation();
        navigation.count = programs.size();
        navigation.page = 1;
        navigation.size = Integer.MAX_VALUE;
        return new ListData(programs, navigation);
    }

    /**
     * Replaces the table with the given channels. Rows are written with ids 0, 1, 2, … in list
     * order, after deleting every existing row. Unlike the other writers in this package, it uses
     * no transaction.
     */
    private void updateFmfreqs(List<FMChannel> programs) {
        Gson gson = new Gson();
        DBManager dbMgr = DBManager.getInstance();
        SQLiteDatabase db = dbMgr.getWritableDB("fmfreq");
        String sql = "delete from fmfreqs";
        db.execSQL(sql);
        Iterator<FMChannel> iter = programs.iterator();
        // The cache is replaced with a copy before the inserts, so later changes to the caller's
        // list do not reach it.
        temporaryListData = new ArrayList<FMChannel>(programs);
        int id = 0;
        while (iter.hasNext()) {
            FMChannel program = iter.next();
            String programJson = gson.toJson(program);
            String insertSql = "insert into fmfreqs(id , program) values(?, ?)";
            db.execSQL(insertSql, new Object[] { id, programJson });
            id++;
        }
        db.close();
    }
}
