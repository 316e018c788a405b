/*
 * Keeps one SQLiteOpenHelper per database name, created the first time that name is asked for
 * under the stored application context. It hands out the writable database with an extra reference
 * taken, so a caller's close() returns only its own reference. The static table map decides which
 * CREATE TABLE statements run when a file is first created. One name can hold several tables, and
 * a table's name need not match its database's name. init should run before the first get, because
 * helpers are built with the stored context.
 */
package fm.qingting.qtradio.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the app's named SQLite databases (one file "<name>.db" each) with the tables the routed
 * data sources use. Every caller closes the database it gets after each use, so each get hands
 * out an extra reference to one shared, open database.
 */
public class DBManager {
	/**
	 * Maps a database name to its table definitions, each written as a table name followed by its
	 * column list.
	 */
	private static final Map<String, String[]> SCHEMAS = new HashMap<String, String[]>();
	static {
		schema("albumNodes", "albumNodes(catid TEXT, albumNode TEXT)");
		schema("billboardNodes", "billboardNodes(id TEXT, billboardNode TEXT)");
		schema("alarm", "alarm(id INTEGER PRIMARY KEY AUTOINCREMENT, available INTEGER, cycle INTEGER,"
				+ " program TEXT, time INTEGER, type INTEGER)");
		schema("contentcategory", "contentcategory(nodename TEXT, name TEXT, type TEXT, id TEXT)");
		schema("customCategoryNodes", "customCategoryNodes(id TEXT, customCategoryNode TEXT)");
		schema("datacenters", "dataCenters(id INTEGER, datacentername TEXT, service TEXT, datacenter TEXT)");
		schema("favStarNodes", "favStarNodes(id TEXT, favStarNode TEXT)");
		schema("novelCategoryNodes", "novelCategoryNodes(catid TEXT, categoryNode TEXT)");
		schema("podcastCategoryNodes", "podcastCategoryNodes(catid TEXT, categoryNode TEXT)");
		// The key here and the table it creates have different names; callers open the database by
		// the key and query the table by its own name.
		schema("wRecommendStarNodes", "recommendStarNodes(id TEXT, recommendStarInfo TEXT, starNode TEXT)");
		schema("starNodes", "starNodes(id TEXT, type TEXT, starNode TEXT)");
		schema("starRecommendNodes", "starRecommendNodes(id TEXT, recommendStarInfo TEXT, starNode TEXT)");
		schema("subcategoryNodes", "subcategoryNodes(id TEXT, parentId TEXT, subcategoryNode TEXT)");
		schema("subscribeNovelNodes", "subscribeNovelNodes(albumId TEXT, albumNode TEXT)");
		schema("subscribePodcastNodes", "subscribePodcastNodes(albumId TEXT, albumNode TEXT)");
		// A single database file holds three tables.
		schema("weibo", "signin(id TEXT, lasttime INTEGER)",
				"flowers(id TEXT, lasttime INTEGER, diggcount INTEGER, total INTEGER)",
				"accessToken(token TEXT, expires INTEGER)");
		schema("channelNodes", "channelNodes(catid TEXT, id TEXT, channelNode TEXT)");
		schema("programNodes", "programNodes(cid TEXT, dw TEXT, programNode TEXT)");
		schema("notification", "notifications(id INTEGER, notify TEXT)");
	}

	private static void schema(String dbName, String... tables) {
		SCHEMAS.put(dbName, tables);
	}

	private static DBManager instance;
	private Context context;
	private final Map<String, Helper> helpers = new HashMap<String, Helper>();

	private DBManager() {
	}

	public static synchronized DBManager getInstance() {
		if (instance == null) {
			instance = new DBManager();
		}
		return instance;
	}

	/** A new application (a new start) opens the databases afresh under it. */
	public synchronized void init(Context context) {
		// The parameter shadows the field, so the comparison below sets the application context
		// against the one stored before.
		context = context.getApplicationContext();
		// A different application context closes and drops every helper, so later gets reopen the
		// files under the new context. The same context keeps them open.
		if (context != this.context) {
			for (Helper helper : helpers.values())
				helper.close();
			helpers.clear();
		}
		this.context = context;
	}

	/**
	 * Synchronized, so two threads asking for the same name share one helper rather than building
	 * two.
	 */
	public synchronized SQLiteDatabase getWritableDB(String dbName) {
		Helper helper = helpers.get(dbName);
		if (helper == null) {
			helper = new Helper(context, dbName);
			helpers.put(dbName, helper);
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		// The caller's close() gives this reference back; the database stays open for others.
		db.acquireReference();
		return db;
	}

	/**
	 * Reads use the same writable database and the same reference counting, so readers must close
	 * it too.
	 */
	public SQLiteDatabase getReadableDB(String dbName) {
		return getWritableDB(dbName);
	}

	private static class Helper extends SQLiteOpenHelper {
		private final String[] tables;

		Helper(Context context, String dbName) {
			// The version is fixed at 1, so onUpgrade is never called for files created by this
			// helper.
			super(context, dbName + ".db", null, 1);
			tables = SCHEMAS.get(dbName);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String table : tables)
				db.execSQL("CREATE TABLE IF NOT EXISTS " + table);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
