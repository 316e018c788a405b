/*
 * Stores, reads and clears image bytes keyed by URL in the "images" SQLite table, exposed as a
 * data source through one lazily created instance. doCommand picks a handler by command name,
 * compared case-insensitively, and each of the three handlers wraps its outcome in a Result inside
 * a DataToken that also carries the originating command. Work runs synchronously on the calling
 * thread, and each operation gets its own database handle from DBManager. Errors are caught and
 * show up only as false or null data in the Result.
 */
package fm.qingting.qtradio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fm.qingting.framework.data.DataCommand;
import fm.qingting.framework.data.DataToken;
import fm.qingting.framework.data.IDataParser;
import fm.qingting.framework.data.IDataRecvHandler;
import fm.qingting.framework.data.IDataSource;
import fm.qingting.framework.data.IDataToken;
import fm.qingting.framework.data.Result;

import java.util.Map;

public class ImageDS implements IDataSource {
    private static ImageDS instance;

    /**
     * The constructor is private, so this accessor is the way to obtain the object; it is created
     * on the first call.
     */
    public static ImageDS getInstance() {
        if (instance == null) {
            instance = new ImageDS();
        }
        return instance;
    }

    private ImageDS() {

    }

    @Override
    public boolean isSynchronous(String command, Map<String, Object> params) {
        return true;
    }

    @Override
    public String dataSourceName() {
        return "ImageDS";
    }

    @Override
    public void addParser(IDataParser dataParser) {

    }

    @Override
    public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
        String currentCommand = command.getCurrentCommand();
        // Unrecognised command names fall through to a null token rather than an empty one, so
        // callers must handle null.
        if (currentCommand.equalsIgnoreCase("insertdb_image_info"))
            return doInsertCommand(command);
        else if (currentCommand.equalsIgnoreCase("getdb_image_info")) {
            return doAcquireCommand(command);
        } else if (currentCommand.equalsIgnoreCase("deletedb_image_info")) {
            return doDeleteCommand(command);
        }
        return null;
    }

    private DataToken doInsertCommand(final DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        boolean ret = insertImage(dataCommand);
        // The first Result argument is fixed at true; whether the insert happened is in the second
        // value, false for an empty image or a failed statement.
        Result result = new Result(true, ret);
        dt.setData(result);
        return dt;
    }

    private DataToken doAcquireCommand(final DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        byte[] ret = acquireImage(dataCommand);
        Result result = new Result(true, ret);
        dt.setData(result);
        return dt;
    }

    private DataToken doDeleteCommand(final DataCommand dataCommand) {
        DataToken dt = new DataToken();
        dt.setDataInfo(dataCommand);
        boolean ret = deleteImages(dataCommand);
        Result result = new Result(true, ret);
        dt.setData(result);
        return dt;
    }

    private boolean deleteImages(DataCommand dataCommand) {
        boolean ret = false;
        try {
            // Removes every row; the command's parameters are not read.
            final String sqlString = "delete from images";
            SQLiteDatabase sqliteDB = DBManager.getInstance().getWritableDB("images");
            sqliteDB.execSQL(sqlString);
            sqliteDB.close();
            // Reached only if execSQL did not throw; otherwise the catch leaves ret false.
            ret = true;
        } catch (Exception exception) {
        }
        return ret;
    }

    private boolean insertImage(DataCommand dataCommand) {
        boolean result = false;
        Map<String, Object> params = dataCommand.getParam();
        byte[] image = (byte[]) params.get("image");
        String url = (String) params.get("url");
        // The do/while(false) block lets each break jump straight to the return with result still
        // false.
        do {
            // A missing or zero-length image is rejected before the database is opened; the url is
            // not checked.
            if (image == null || image.length == 0) {
                break;
            }
            try {
                final String sqlString = "insert into images(image,imageUrl) values(?,?)";
                SQLiteDatabase sqliteDB = DBManager.getInstance().getWritableDB("images");
                sqliteDB.execSQL(sqlString, new Object[]{
                        image, url
                });
                sqliteDB.close();
                result = true;
            } catch (Exception e) {
                break;
            }
        } while (false);

        return result;
    }

    private byte[] acquireImage(DataCommand dataCommand) {
        byte[] result = null;
        do {
            try {
                Map<String, Object> params = dataCommand.getParam();
                String url = (String) params.get("url");
                if (url == null)
                    break;
                final String sqlString = "select image from images where imageUrl = ?";
                SQLiteDatabase sqliteDB = DBManager.getInstance().getReadableDB("images");
                // The url is bound as a query argument rather than concatenated into the SQL.
                Cursor cursor = sqliteDB.rawQuery(sqlString, new String[]{url});
                int index;
                byte[] image;
                try {
                    // Inserts do not deduplicate, so several rows may share a URL; the first
                    // non-null blob wins, e.g. rows [null, A, B] yield A.
                    while (cursor.moveToNext()) {
                        index = cursor.getColumnIndex("image");
                        image = cursor.getBlob(index);
                        if (image != null) {
                            result = image;
                            break;
                        }
                    }
                } finally {
                    // Closing in finally releases the cursor and database even if a read throws;
                    // the exception then reaches the outer catch and null is returned.
                    cursor.close();
                    sqliteDB.close();
                }
            } catch (Exception e) {
                break;
            }
        } while (false);
        return result;
    }
}
