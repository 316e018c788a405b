/*
 * Serves two kinds of commands. Seven named commands (sign-in times, flower counts and one stored
 * access token) read or write tables in the local "weibo" database on the caller's thread, which
 * matches isSynchronous. Any other command becomes a WeiboRequest on a new thread, registered in
 * _wbMap against the DataToken returned to the caller. The request reports back through onRecvData
 * or onRecvError, passing itself as source. Its map entry is removed, and the token then gets
 * either an error event or data parsed on another thread by the parser chain. init supplies the
 * Context handed to every WeiboRequest.
 */
package fm.qingting.qtradio.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fm.qingting.framework.data.DataCommand;
import fm.qingting.framework.data.DataError;
import fm.qingting.framework.data.DataToken;
import fm.qingting.framework.data.IDataParser;
import fm.qingting.framework.data.IDataRecvHandler;
import fm.qingting.framework.data.IDataSource;
import fm.qingting.framework.data.IDataToken;
import fm.qingting.framework.data.Result;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WeiboDS implements IDataSource, IDataRecvHandler {
	/**
	 * Head of the parser chain built by addParser; it stays null until a parser is added.
	 */
	private IDataParser _parser = null;
	private Context _context;
	/**
	 * Pending remote requests mapped to the token that their outcome is dispatched on. Access is
	 * guarded by this object's monitor: doCommand is synchronized, and the callbacks lock around
	 * remove.
	 */
	private Map<WeiboRequest, DataToken> _wbMap = new HashMap<WeiboRequest, DataToken>();

	private static WeiboDS instance = null;

	private WeiboDS() {

	}

	public void init(Context context) {
		_context = context;
	}

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized WeiboDS getInstance() {
		if (instance == null) {
			instance = new WeiboDS();
		}
		return instance;
	}

	/**
	 * Local commands return a token already holding its Result, with no handler or data info set.
	 * Remote commands return a token whose result arrives later through eventHandler.
	 */
	@Override
	public synchronized IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
		DataToken dt = null;
		String c = command.getCurrentCommand();
		if (c.equalsIgnoreCase("get_signin_value"))
			dt = doGetSigninValueCommand(command);
		else if (c.equalsIgnoreCase("save_signin_value"))
			dt = doSaveSigninValueCommand(command);
		else if (c.equalsIgnoreCase("get_flowers_value"))
			dt = doGetFlowersValueCommand(command);
		else if (c.equalsIgnoreCase("save_flowers_value"))
			dt = doSaveFlowersValueCommand(command);
		else if (c.equalsIgnoreCase("get_location_AccessToken"))
			dt = doGetLocationAccessToken(command);
		else if (c.equalsIgnoreCase("save_location_AccessToken"))
			dt = doSaveLocationAccessToken(command);
		else if (c.equalsIgnoreCase("delete_location_AccessToken"))
			dt = doDeleteLocationAccessToken(command);
		else {
			dt = new DataToken();
			dt.setDataRecvHandler(eventHandler);
			dt.setDataInfo(command);
			// The request is put in the map before its thread starts, and the callbacks need this
			// same lock to remove it, so a fast reply still finds its token.
			WeiboRequest r = new WeiboRequest(_context, command.getCurrentCommand(), this, command.getParam(),
					command.getMethod());
			_wbMap.put(r, dt);
			Thread t = new Thread(r);
			t.start();
		}
		return dt;
	}

	@Override
	public void onRecvError(String code, String message, Object source, IDataToken dataToken, Object dataInfo) {
		DataToken dt;
		synchronized (this) {
			// Removing under the lock means each request's token is dispatched at most once; a
			// source that is not in the map is ignored.
			dt = _wbMap.remove(source);
		}
		if (dt != null) {
			DataCommand dc = (DataCommand) dt.getDataInfo();
			dt.dispatchErrorEvent(code, message, this, dc);
		}
	}

	/**
	 * Runs the parser chain off the callback thread; a null parse result is reported as DATA_ERROR
	 * instead of data.
	 */
	public class WeiboParseRun implements Runnable {
		private IDataParser _parser;
		private DataCommand _dc;
		private Object _data;
		private DataToken _dt;

		public WeiboParseRun(IDataParser parser, DataCommand dc, Object data, DataToken dt) {
			_parser = parser;
			_dc = dc;
			_data = data;
			_dt = dt;
		}

		@Override
		public void run() {
			Result r = _parser.parse(_dc.getType(), _dc.getParam(), _data);
			if (r == null)
				_dt.dispatchErrorEvent(DataError.DATA_ERROR.getCode(), DataError.DATA_ERROR.getMessage(), this, _dc);
			else
				_dt.dispatchDataEvent(r, this, _dc);
		}
	}

	@Override
	public void onRecvData(Object data, Object source, IDataToken dataToken, Object dataInfo) {
		DataToken dt;
		synchronized (this) {
			dt = _wbMap.remove(source);
		}
		if (dt != null) {
			DataCommand dc = (DataCommand) dt.getDataInfo();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("command", dc);
			// With no parser added, the token gets neither a data event nor an error event.
			if (_parser != null) {
				WeiboDS.WeiboParseRun p = new WeiboParseRun(_parser, dc, data, dt);
				Thread t = new Thread(p);
				t.start();
			}
		}
	}

	@Override
	public boolean isSynchronous(String type, Map<String, Object> param) {
		return type.equalsIgnoreCase("get_signin_value") || type.equalsIgnoreCase("save_signin_value")
				|| type.equalsIgnoreCase("get_flowers_value") || type.equalsIgnoreCase("save_flowers_value")
				|| type.equalsIgnoreCase("get_location_AccessToken")
				|| type.equalsIgnoreCase("save_location_AccessToken")
				|| type.equalsIgnoreCase("delete_location_AccessToken");
	}

	@Override
	public String dataSourceName() {
		return "weibo";
	}

	/**
	 * The new parser links to the previous head and takes its place, so the most recently added
	 * parser comes first in the chain.
	 */
	@Override
	public void addParser(IDataParser dataParser) {
		dataParser.setNextParser(_parser);
		_parser = dataParser;
	}

	private DataToken doGetSigninValueCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		Map<String, Object> param = getSigninValue(dataCommand.getParam());
		Result result;
		if (param != null)
			result = new Result(true, param);
		else
			result = new Result(false, null);
		dt.setData(result);
		return dt;
	}

	/**
	 * Returns an empty map, not null, when no row matches id; if several rows match, the last
	 * row's values win.
	 */
	private Map<String, Object> getSigninValue(Map<String, Object> param) {
		SQLiteDatabase db = DBManager.getInstance().getReadableDB("weibo");
		Map<String, Object> value = new HashMap<String, Object>();
		String sql = "select id, lasttime from signin where id = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { (String) param.get("id") });
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex("id"));
			// lasttime is read as a double and truncated, so a stored value of 1.5E12 comes back
			// as 1500000000000L.
			long lasttime = (long) cursor.getDouble(cursor.getColumnIndex("lasttime"));
			value.put("id", id);
			value.put("lasttime", lasttime);
		}
		cursor.close();
		db.close();
		return value;
	}

	private DataToken doSaveSigninValueCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		saveSigninValue(dataCommand.getParam());
		Result result = new Result(true, null);
		dt.setData(result);
		return dt;
	}

	/**
	 * Counts rows for id to choose between insert and update. lasttime is always the current time
	 * in milliseconds and is never taken from param.
	 */
	private void saveSigninValue(Map<String, Object> param) {
		SQLiteDatabase db = DBManager.getInstance().getWritableDB("weibo");
		String sql = "select id, lasttime from signin where id = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { (String) param.get("id") });
		int count = cursor.getCount();
		cursor.close();
		if (count == 0) {
			sql = "insert into signin(id, lasttime) values(?, ?)";
			db.execSQL(sql, new Object[] { param.get("id"), Calendar.getInstance().getTimeInMillis() });
		}
		else {
			sql = "update signin set id = ?, lasttime = ? where id = ?";
			db.execSQL(sql, new Object[] { param.get("id"), Calendar.getInstance().getTimeInMillis(),
					param.get("id") });
		}
		db.close();
	}

	private DataToken doGetFlowersValueCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		Map<String, Object> param = getFlowersValue(dataCommand.getParam());
		Result result;
		if (param != null)
			result = new Result(true, param);
		else
			result = new Result(false, null);
		dt.setData(result);
		return dt;
	}

	private Map<String, Object> getFlowersValue(Map<String, Object> param) {
		SQLiteDatabase db = DBManager.getInstance().getReadableDB("weibo");
		Map<String, Object> value = new HashMap<String, Object>();
		String sql = "select id, lasttime, diggcount, total from flowers where id = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { (String) param.get("id") });
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex("id"));
			long lasttime = (long) cursor.getDouble(cursor.getColumnIndex("lasttime"));
			int diggcount = cursor.getInt(cursor.getColumnIndex("diggcount"));
			int total = cursor.getInt(cursor.getColumnIndex("total"));
			value.put("id", id);
			value.put("lasttime", lasttime);
			value.put("diggcount", diggcount);
			value.put("total", total);
		}
		cursor.close();
		db.close();
		return value;
	}

	private DataToken doSaveFlowersValueCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		saveFlowersValue(dataCommand.getParam());
		Result result = new Result(true, null);
		dt.setData(result);
		return dt;
	}

	/**
	 * Uses the same choice between insert and update as saveSigninValue, but all four values come
	 * from param as given.
	 */
	private void saveFlowersValue(Map<String, Object> param) {
		SQLiteDatabase db = DBManager.getInstance().getWritableDB("weibo");
		String sql = "select id, lasttime, diggcount, total from flowers where id = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { (String) param.get("id") });
		int count = cursor.getCount();
		cursor.close();
		if (count == 0) {
			sql = "insert into flowers(id, lasttime, diggcount, total) values(?, ?, ?, ?)";
			db.execSQL(sql, new Object[] { param.get("id"), param.get("lasttime"), param.get("diggcount"),
					param.get("total") });
		}
		else {
			sql = "update flowers set id = ?, lasttime = ?, diggcount = ?, total = ? where id = ?";
			db.execSQL(sql, new Object[] { param.get("id"), param.get("lasttime"), param.get("diggcount"),
					param.get("total"), param.get("id") });
		}
		db.close();
	}

	private DataToken doDeleteLocationAccessToken(DataCommand command) {
		DataToken dt = new DataToken();
		deleteAccessToken();
		Result result = new Result(true, null);
		dt.setData(result);
		return dt;
	}

	/**
	 * Clears every stored token; the Result is always success.
	 */
	private void deleteAccessToken() {
		SQLiteDatabase db = DBManager.getInstance().getWritableDB("weibo");
		String sql = "delete from accessToken";
		db.execSQL(sql);
		db.close();
	}

	private DataToken doSaveLocationAccessToken(DataCommand command) {
		DataToken dt = new DataToken();
		Map<String, Object> param = command.getParam();
		String accessToken = (String) param.get("accessToken");
		// Unboxing requires a Long under "expires": a missing key throws NullPointerException and
		// another type throws ClassCastException.
		long expires = (Long) param.get("expires");
		saveAccessToken(accessToken, expires);
		Result result = new Result(true, null);
		dt.setData(result);
		return dt;
	}

	private void saveAccessToken(String accessToken, long expires) {
		SQLiteDatabase db = DBManager.getInstance().getWritableDB("weibo");
		// Deleting before inserting keeps at most one token in the table, so each save replaces
		// the previous one.
		String sql = "delete from accessToken";
		db.execSQL(sql);
		sql = "insert into accessToken(token, expires) values(?, ?)";
		db.execSQL(sql, new Object[] { accessToken, expires });
		db.close();
	}

	private DataToken doGetLocationAccessToken(DataCommand command) {
		DataToken dt = new DataToken();
		Map<String, Object> param = getAccessToken();
		Result result = new Result(true, param);
		dt.setData(result);
		return dt;
	}

	/**
	 * If no token is stored, the map holds accessToken null and expires 0, and the caller still
	 * receives a successful Result.
	 */
	private Map<String, Object> getAccessToken() {
		SQLiteDatabase db = DBManager.getInstance().getWritableDB("weibo");
		String token = null;
		long expires = 0;
		String sql = "select * from accessToken";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			token = cursor.getString(cursor.getColumnIndex("token"));
			expires = (long) cursor.getDouble(cursor.getColumnIndex("expires"));
		}
		cursor.close();
		db.close();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("accessToken", token);
		param.put("expires", expires);
		return param;
	}
}
