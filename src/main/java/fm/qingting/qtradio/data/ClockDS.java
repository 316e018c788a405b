/*
 * Stores alarms and a timer as rows of one SQLite table named alarm, reached through the
 * framework's command interface. doCommand picks a private method by command name, matched without
 * regard to case, and wraps the output in a token whose Result is marked successful. Rows with
 * type 1 are read back as a list of Clock objects, and rows with type 2 as a single Clock. Saving
 * and deleting use the Clock passed under the "clock" parameter. The attached program is kept as
 * Gson JSON text in the program column, and each method opens its own database handle and closes
 * it before returning.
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
import fm.qingting.qtradio.model.ChannelProgram;
import fm.qingting.qtradio.model.Clock;

import java.util.ArrayList;
import java.util.Map;

public class ClockDS implements IDataSource 
{
	private static ClockDS instance = null;
	private ClockDS() {}
	/**
	 * Synchronized so that concurrent first calls still share one instance.
	 */
	public static synchronized ClockDS getInstance() 
	{
		if (instance == null)
		{
			instance = new ClockDS();
		}
		return instance;
	}
	@Override
	public synchronized IDataToken doCommand(DataCommand command,IDataRecvHandler eventHandler)
	{
		DataToken dt = new DataToken();
		dt.setDataRecvHandler(eventHandler);
		dt.setDataInfo(command);
		// "get_alarms" is tested by its own if; it matches none of the names in the chain below,
		// so that chain adds nothing for it. A name that matches nothing returns the token without
		// any call to setData.
		if (command.getCurrentCommand().equalsIgnoreCase("get_alarms"))
		{
			dt.setData(new Result(true,getAlarms()));
		}
		if (command.getCurrentCommand().equalsIgnoreCase("get_timer"))
		{
			dt.setData(new Result(true,getTimer()));
		}
		else if(command.getCurrentCommand().equalsIgnoreCase("save_clock"))
		{
			// saveClock reads fields of the clock directly, so this command needs a non-null
			// "clock" entry; deleteClock ignores a null one.
			saveClock((Clock)command.getParam().get("clock"));
			dt.setData(new Result(true,null));
		}
		else if (command.getCurrentCommand().equalsIgnoreCase("delete_clock"))
		{
			deleteClock((Clock)command.getParam().get("clock"));
			dt.setData(new Result(true,null));
		}
		return dt;
	}
	
	@Override
	public boolean isSynchronous(String type,Map<String, Object>param) 
	{
		// Every command finishes inside doCommand, so the token already holds its data when it is
		// returned.
		return true;
	}

	@Override
	public String dataSourceName() 
	{
		return "Clock";
	}

	@Override
	public void addParser(IDataParser dataParser) 
	{
		
	}
	
	private void saveClock(Clock alarm)
	{
		Gson gson = new Gson();
		SQLiteDatabase db = DBManager.getInstance().getWritableDB("alarm");
		String programStr = null;
		if (alarm.channelProgram != null)
			programStr = gson.toJson(alarm.channelProgram);
		// An id of -1 marks a clock that has not been stored yet; the insert leaves id out, and
		// any other id updates that row in place.
		if (alarm.getID() ==-1)
		{
			String insert = "insert into alarm(available, cycle, program, time, type) values(?, ?, ?, ?, ?)";
			// available is stored as 1 or 0. For example, true is written as 1, and the readers
			// turn it back into true by comparing with 1.
			db.execSQL(insert, new Object[]{alarm.available ? 1:0, alarm.cycle, programStr, alarm.getTime(), alarm.type});
		}
		else
		{
			String update = "update alarm set available = ?, cycle = ?, time = ?, type = ?, program = ? where id = ?";
			db.execSQL(update, new Object[]{alarm.available ? 1 : 0, alarm.cycle, alarm.getTime(), alarm.type, programStr, alarm.getID()});
		}
		db.close();
	}
	
	private void deleteClock(Clock clock)
	{
		// A null clock deletes nothing and opens no database.
		if (clock != null)
		{
			SQLiteDatabase db = DBManager.getInstance().getWritableDB("alarm");
			String sql = "delete from alarm where id = ?";
			db.execSQL(sql, new Object[]{clock.getID()});
			db.close();
		}
	}
	
	private ArrayList<Clock> getAlarms()
	{
		ArrayList<Clock> alarms = new ArrayList<Clock>();
		Gson gson = new Gson();
		SQLiteDatabase db = DBManager.getInstance().getWritableDB("alarm");
		// type 1: alarms
		Cursor cursor = db.rawQuery("select * from alarm where type = ?", new String[]{String.format("%d", 1)});
		// Each matching row becomes one Clock; with no rows the method returns an empty list, not
		// null.
		while (cursor.moveToNext())
		{
			Clock at = null;
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String programStr = cursor.getString(cursor.getColumnIndex("program"));
			ChannelProgram cp = null;
			// A null program column gives a null ChannelProgram, matching saveClock, which writes
			// null when the clock has no program.
			if (programStr == null)
				cp = null;
			else
				cp = gson.fromJson(programStr, ChannelProgram.class);
			boolean available = cursor.getInt(cursor.getColumnIndex("available")) == 1 ? true : false;
			int cycle = cursor.getInt(cursor.getColumnIndex("cycle"));
			int time = cursor.getInt(cursor.getColumnIndex("time"));
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			at = new Clock(id, available, cycle, cp, time, type);
			alarms.add(at);
		}
		cursor.close();
		db.close();
		return alarms;
	}
	
	private Clock getTimer()
	{
		// Stays null when no type-2 row exists, so callers must handle a null timer.
		Clock tt = null;
		Gson gson = new Gson();
		SQLiteDatabase db = DBManager.getInstance().getWritableDB("alarm");
		// type 2: timer; the last matching row wins
		Cursor cursor = db.rawQuery("select * from alarm where type = ?", new String[]{String.format("%d", 2)});
		while (cursor.moveToNext())
		{
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String programJSon = cursor.getString(cursor.getColumnIndex("program"));
			ChannelProgram cp = null;
			if (programJSon == null)
				cp = null;
			else
				cp = gson.fromJson(programJSon, ChannelProgram.class);
			boolean available = cursor.getInt(cursor.getColumnIndex("available")) == 1 ? true : false;
			int cycle = cursor.getInt(cursor.getColumnIndex("cycle"));
			int time = cursor.getInt(cursor.getColumnIndex("time"));
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			tt = new Clock(id, available, cycle, cp, time, type);
		}
		cursor.close();
		db.close();
		return tt;
	}
	
}
