/*
 * Keeps a short list of played programs in the qtrecords table and serves it to framework data
 * commands synchronously. getRecords loads the rows once, ordered by id, into the
 * temporaryListData cache and afterwards answers from copies of it. updateRecords rewrites the
 * table and replaces the cache. The add and remove handlers read the list, edit it and pass it to
 * updateRecords, so the table's id order follows the list's order with the newest addition first.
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

public class RecordsDS implements IDataSource {
	private static RecordsDS instance;

	/**
	 * Classes tried in turn for each stored row; the first one that parses without throwing wins.
	 */
	private Class[] channelClasses = { ChannelProgram.class };

	/**
	 * Classes used to parse a row again when the first parse reports a non-zero type.
	 */
	private Class[] AlbumClasses = { AlbumProgram.class };

	/**
	 * Cache of the record list. It is null until the first read or write; after that, getRecords
	 * no longer queries the table.
	 */
	private ArrayList<SetsProgram> temporaryListData;

	private RecordsDS() {
	}

	public static RecordsDS getInstance() {
		if (instance == null) {
			instance = new RecordsDS();
		}
		return instance;
	}

	@Override
	public String dataSourceName() {
		return "Record";
	}

	@Override
	public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
		String currentCommand = command.getCurrentCommand();
		if (currentCommand.equalsIgnoreCase("getRecords")) {
			return doGetRecordCommand(command);
		} else if (currentCommand.equalsIgnoreCase("getrecordcount")) {
			return doGetRecordConutCommand(command);
		} else if (currentCommand.equalsIgnoreCase("addRecord")) {
			return doAddRecordCommand(command);
		} else if (currentCommand.equalsIgnoreCase("deleteRecord")) {
			return doRemoveRecordCommand(command);
		} else if (currentCommand.equalsIgnoreCase("getdemandRecord")) {
			return doGetDemandRecordCommand(command);
		}
		return null;
	}

	@Override
	public void addParser(IDataParser dataParser) {
	}

	@Override
	public boolean isSynchronous(String channelName, Map<String, Object> parameters) {
		return true;
	}

	private DataToken doGetRecordCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		Result result = new Result(true, getRecords());
		dt.setData(result);
		return dt;
	}

	/**
	 * Finds the first record whose programId equals "demandid" ignoring case and returns its
	 * programsetID. When "demandid" is missing, the token keeps Result(false, null). When no
	 * record matches, or the match has an empty programsetID, the result is false with an empty
	 * string.
	 */
	private DataToken doGetDemandRecordCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		Result result = new Result(false, null);
		dt.setData(result);
		ListData listData = getRecords();
		String programid = (String) dataCommand.getParam().get("demandid");
		if (programid != null) {
			String onDemandSingleId = "";
			for (Iterator iter = listData.data.iterator(); iter.hasNext();) {
				SetsProgram p = (SetsProgram) iter.next();
				if (p.programId.equalsIgnoreCase(programid)) {
					onDemandSingleId = p.programsetID;
					break;
				}
			}
			result = new Result(!onDemandSingleId.equalsIgnoreCase("") ? true : false, onDemandSingleId);
			dt.setData(result);
			return dt;
		}
		return dt;
	}

	private DataToken doGetRecordConutCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		// The payload is the number of entries returned by getRecords, as an Integer.
		Result result = new Result(true, getRecords().data.size());
		dt.setData(result);
		return dt;
	}

	private DataToken doUpdateRecordCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		updateRecords((List<SetsProgram>) dataCommand.getParam().get("records"));
		Result result = new Result(true, null);
		dt.setData(result);
		return dt;
	}

	/**
	 * Adds "record" at the front and drops older entries with the same programId (case-sensitive
	 * equals). For example, records [A, B, C] plus B give [B, A, C]. The success flag is true even
	 * when "record" is null and nothing changes.
	 */
	private DataToken doAddRecordCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		Result result = new Result(true, null);
		dt.setData(result);
		ListData listData = getRecords();
		SetsProgram program = (SetsProgram) dataCommand.getParam().get("record");
		if (program != null) {
			List<SetsProgram> programs = new ArrayList<SetsProgram>();
			programs.add(program);
			for (Iterator iter = listData.data.iterator(); iter.hasNext();) {
				SetsProgram p = (SetsProgram) iter.next();
				if (p.programId.equals(program.programId) == false) {
					programs.add(p);
				}
			}
			updateRecords(programs);
			return dt;
		} else {
			return dt;
		}
	}

	private DataToken doRemoveRecordCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		Result result = new Result(true, null);
		dt.setData(result);
		ListData listData = getRecords();
		SetsProgram program = (SetsProgram) dataCommand.getParam().get("record");
		if (program != null) {
			// This list is a copy made by getRecords, so removing from it leaves the cache
			// unchanged until updateRecords replaces it.
			List<SetsProgram> programs = listData.data;
			for (Iterator iter = programs.iterator(); iter.hasNext();) {
				SetsProgram p = (SetsProgram) iter.next();
				// Matches with SetsProgram.equals rather than by programId as the add path does,
				// and removes every matching entry.
				if (p.equals(program)) {
					iter.remove();
				}
			}
			updateRecords(programs);
			// The payload is the list read again after the write, so it is built from the new
			// cache.
			result = new Result(true, getRecords());
			dt.setData(result);
			return dt;
		} else {
			return dt;
		}
	}

	/**
	 * Returns a new ListData on each call as a single page holding everything: count is the list
	 * size, page is 1 and size is Integer.MAX_VALUE.
	 */
	private ListData getRecords() {
		ArrayList<SetsProgram> programs;
		if (temporaryListData == null) {
			programs = new ArrayList<SetsProgram>();
			String sql = "select program from qtrecords order by id";
			SQLiteDatabase db = DBManager.getInstance().getReadableDB("record");
			Cursor cursor = db.rawQuery(sql, null);
			Gson gson = new Gson();
			int t = channelClasses.length;
			int t2 = AlbumClasses.length;
			while (cursor.moveToNext()) {
				String programJson = cursor.getString(0);
				SetsProgram program = null;
				// Each row is first read as a ChannelProgram; parse errors are printed, program
				// stays null and the row is dropped.
				for (int i = 0; i < t; ++i) {
					try {
						program = (SetsProgram) gson.fromJson(programJson, channelClasses[i]);
						break;
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}

				if (program != null) {
					// non-channel programs are parsed again as album programs
					if (program == null || program.getType() == 0) {
					} else {
						for (int i = 0; i < t2; ++i) {
							try {
								program = (SetsProgram) gson.fromJson(programJson, AlbumClasses[i]);
								break;
							} catch (Exception ee) {
							}
						}
					}

					if (program != null) {
						programs.add(program);
					}
				}
			}
			cursor.close();
			db.close();
			// Kept as a separate copy, so callers who edit the returned list do not change the
			// cache.
			temporaryListData = new ArrayList<SetsProgram>(programs);
		} else {
			programs = new ArrayList<SetsProgram>(temporaryListData);
		}
		Navigation navigation = new Navigation();
		navigation.count = programs.size();
		navigation.page = 1;
		navigation.size = Integer.MAX_VALUE;
		return new ListData(programs, navigation);
	}

	/**
	 * Clears the table, then writes entries with ids 0, 1, 2 and so on, so reading by id restores
	 * this order. The loop stops before id 20, so a list of 25 stores only its first 20. The cache
	 * is set to a copy of the whole list passed in.
	 */
	private void updateRecords(List<SetsProgram> programs) {
		Gson gson = new Gson();
		SQLiteDatabase db = DBManager.getInstance().getWritableDB("record");
		String sql = "delete from qtrecords";
		db.execSQL(sql);
		int id = 0;
		for (Iterator iter = programs.iterator(); iter.hasNext(); ++id) {
			SetsProgram p = (SetsProgram) iter.next();
			if (id >= 20) {
				break;
			}
			String programJson = gson.toJson(p);
			sql = "insert into qtrecords(id, program) values(?, ?)";
			db.execSQL(sql, new Object[] { id, programJson });
		}
		db.close();
		temporaryListData = new ArrayList<SetsProgram>(programs);
	}
}
