/*
 * Stores lists of data-center strings in the dataCenters table, each row tagged with a service and
 * a data-center name. doCommand matches the command name without regard to case and sends it to an
 * insert, read or delete worker. Each wrapper tags a DataToken with the command and returns the
 * worker's result in its Result. An insert writes a whole batch in one transaction, a read filters
 * by service and name, and a delete clears the table. Errors are caught and come back as false or
 * as a partial list.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataCentersDS implements IDataSource {
    private static DataCentersDS instance;

    public static DataCentersDS getInstance() {
        if (instance == null) {
            instance = new DataCentersDS();
        }
        return instance;
    }

    private DataCentersDS() {

    }

    @Override
    public String dataSourceName() {
        return "DataCentersDS";
    }

    @Override
    public void addParser(IDataParser dataParser) {

    }

    @Override
    public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
        String commandName = command.getCurrentCommand();
        // A command name other than the three handled ones returns null.
        IDataToken result = null;
        if (commandName.equalsIgnoreCase("insertdb_data_center")) {
            result = doInsertCommand(command);
        } else if (commandName.equalsIgnoreCase("getdb_data_center")) {
            result = doAcquireCommand(command);
        } else if (commandName.equalsIgnoreCase("deletedb_data_center")) {
            result = doDeleteCommand(command);
        }
        return result;
    }

    @Override
    public boolean isSynchronous(String type, Map<String, Object> param) {
        return true;
    }

    private DataToken doInsertCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        boolean ret = insertDataCenters(dataCommand);
        // The worker's success flag is the Result payload; the first argument is always true.
        Result result = new Result(true, ret);
        dt.setData(result);
        return dt;
    }

    private DataToken doAcquireCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, acquireDataCenters(dataCommand));
        dt.setData(result);
        return dt;
    }

    private DataToken doDeleteCommand(DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        Result result = new Result(true, deleteDataCenters(dataCommand));
        dt.setData(result);
        return dt;
    }

    /**
     * Removes every row in the table, whatever service or name the command carries.
     */
    private boolean deleteDataCenters(DataCommand dataCommand) {
        boolean ok = false;
        try {
            String sql = "delete from dataCenters";
            DBManager dbMgr = DBManager.getInstance();
            SQLiteDatabase db = dbMgr.getWritableDB("datacenters");
            db.execSQL(sql);
            db.close();
            ok = true;
        } catch (Exception e) {
        }
        return ok;
    }

    /**
     * Adds one row for each string in "datacenters" and copies "datacentername" and "service" onto
     * each row, even when they are null. Existing rows are kept. Ids start again at 1 on every
     * call: the list ["a","b"] gives rows (1, name, service, "a") and (2, name, service, "b"), and
     * a second call uses 1 and 2 again.
     */
    private boolean insertDataCenters(DataCommand dataCommand) {
        boolean ok = false;
        Map<String, Object> param = dataCommand.getParam();
        List<String> lstDataCenters = (List<String>) param.get("datacenters");
        String dataCenterName = (String) param.get("datacentername");
        String service = (String) param.get("service");
        if ((lstDataCenters != null) && (lstDataCenters.size() != 0)) {
            ok = false;
            try {
                int id = 0;
                DBManager dbMgr = DBManager.getInstance();
                SQLiteDatabase db = dbMgr.getWritableDB("datacenters");
                db.beginTransaction();
                try {
                    for (int i = 0; i < lstDataCenters.size(); i++) {
                        String dataCenter = lstDataCenters.get(i);
                        // Incremented before use, so the first row gets id 1.
                        id++;
                        String insertSql = "insert into dataCenters(id,datacentername,service,datacenter) values(?, ?,?,?)";
                        db.execSQL(insertSql, new Object[] { id, dataCenterName, service, dataCenter });
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // The nested finally closes the database even if endTransaction throws.
                    try {
                        db.endTransaction();
                    } finally {
                        db.close();
                    }
                }
                // Success returns here at once; the flag below only carries the empty-list and
                // exception cases, which both give false.
                return true;
            } catch (Exception e) {
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Fetches the datacenter column for rows matching the "service" and "datacenter" parameters.
     * The "datacenter" parameter is compared with the datacentername column. String.valueOf turns
     * a missing parameter into the text "null", which matches only rows holding that literal text
     * and never a NULL column.
     */
    private List<String> acquireDataCenters(DataCommand dataCommand) {
        List<String> lstCenters = null;
        List<String> lstDataCenters = new ArrayList<String>();
        try {
            Map<String, Object> param = dataCommand.getParam();
            String service = (String) param.get("service");
            String datacenter = (String) param.get("datacenter");
            String sql = "select * from dataCenters where service = ? and datacentername= ?";
            DBManager dbMgr = DBManager.getInstance();
            SQLiteDatabase db = dbMgr.getReadableDB("datacenters");
            Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(service), String.valueOf(datacenter) });
            new Gson();
            while (cursor.moveToNext()) {
                int dataCenterIndex = cursor.getColumnIndex("datacenter");
                String center = cursor.getString(dataCenterIndex);
                // Rows whose datacenter column is NULL are skipped.
                if (center != null) {
                    lstDataCenters.add(center);
                }
            }
            cursor.close();
            db.close();
            lstCenters = lstDataCenters;
        } catch (Exception e) {
            // keep whatever was read before the failure
            lstCenters = lstDataCenters;
        }
        return lstCenters;
    }
}
