/*
 * Serves two synchronous commands over a local SQLite table: reading the whole notification list
 * and replacing it. doCommand picks getNotifications or updateNotifications by command name and
 * wraps the outcome in a DataToken that carries the command and a Result. Each call opens its own
 * handle from DBManager and closes it. Because row ids are the list positions 0..n-1, reading
 * ordered by id returns the list in the order it was last written.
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
import fm.qingting.qtradio.model.NotifyMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the notification list in the "notifications" table: one row per NotifyMessage (Gson
 * JSON), its position in the list as id.
 */
public class NotificationDS implements IDataSource {
	private static NotificationDS instance;

	private NotificationDS() {
	}

	/**
	 * Synchronized so two threads calling at once cannot each create an instance.
	 */
	public static synchronized NotificationDS getInstance() {
		if (instance == null) {
			instance = new NotificationDS();
		}
		return instance;
	}

	@Override
	public String dataSourceName() {
		return "NotificationDS";
	}

	@Override
	public void addParser(IDataParser dataParser) {
	}

	@Override
	public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
		String commandName = command.getCurrentCommand();
		Result result;
		// Names match ignoring case; any other command gets null instead of a token.
		if (commandName.equalsIgnoreCase("get_notification_list")) {
			ListData list = getNotifications();
			// An empty table still succeeds with an empty list; success is false only when the
			// read threw.
			result = new Result(list != null, list);
		} else if (commandName.equalsIgnoreCase("update_notification_list"))
			result = new Result(true, updateNotifications((List<NotifyMessage>) command.getParam().get("notifylist")));
		else
			return null;
		// For an update the Result's success flag is always true, and whether the write worked is
		// the Boolean in its data.
		DataToken dt = new DataToken();
		dt.setDataInfo(command);
		dt.setData(result);
		return dt;
	}

	@Override
	public boolean isSynchronous(String type, Map<String, Object> param) {
		// Every command runs on the caller's thread, and its result comes back in the returned
		// token.
		return true;
	}

	/**
	 * The stored list in order, as one page holding all of it; null if the read fails.
	 */
	private ListData getNotifications() {
		try {
			List<NotifyMessage> messages = new ArrayList<NotifyMessage>();
			SQLiteDatabase db = DBManager.getInstance().getReadableDB("notification");
			Cursor cursor = db.rawQuery("select notify from notifications order by id", null);
			Gson gson = new Gson();
			while (cursor.moveToNext()) {
				messages.add(gson.fromJson(cursor.getString(0), NotifyMessage.class));
			}
			cursor.close();
			db.close();
			// All rows form one page, e.g. 3 messages give Navigation(1, 3, 3).
			return new ListData(messages, new Navigation(1, messages.size(), messages.size()));
		} catch (Exception e) {
			// Any exception, including a row whose JSON Gson cannot read, makes the whole read
			// null.
			return null;
		}
	}

	/**
	 * Replaces the stored list with the given one in one transaction.
	 */
	private boolean updateNotifications(List<NotifyMessage> messages) {
		// A null list leaves the table untouched, while an empty list clears it.
		if (messages == null) {
			return false;
		}
		try {
			Gson gson = new Gson();
			SQLiteDatabase db = DBManager.getInstance().getWritableDB("notification");
			// The delete and the inserts commit together, and if an insert throws, ending without
			// setTransactionSuccessful rolls back to the old list.
			db.beginTransaction();
			try {
			db.execSQL("delete from notifications");
			for (int i = 0; i < messages.size(); i++) {
				// The id is the list index, e.g. [a, b] is stored as rows (0, a) and (1, b).
				db.execSQL("insert into notifications(id, notify) values(?, ?)", new Object[] { i,
						gson.toJson(messages.get(i)) });
			}
			db.setTransactionSuccessful();
			} finally {
			// Runs on success and on failure, so the transaction is always ended and the handle
			// closed.
			db.endTransaction();
			db.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
