/*
 * Keeps the broadcaster and author entries of AlbumNode objects in the authorItems table, one row
 * per person, and answers insert, read and delete requests that doCommand dispatches by command
 * name. Inserting walks each album's broadcaster list and then its author list. Each person is
 * stored as Gson JSON together with the album's albumId and parentId, the provider and socialId of
 * the person's first social entry, and a type of 0 or 1. Reading parses the JSON back and rebuilds
 * each item's social list from the stored provider and socialId columns. Every request opens and
 * closes its own database handle from DBManager.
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
import fm.qingting.qtradio.model.AlbumNode;
import fm.qingting.qtradio.model.AuthorItem;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.SocialInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuthorItemsDS implements IDataSource {
	private static AuthorItemsDS instance;
	/**
	 * Classes tried in order when parsing the authorItem column; the first one that Gson parses
	 * without throwing wins.
	 */
	private Class[] authorClass = { AuthorItem.class };

	private AuthorItemsDS() {
		
	}

	public static AuthorItemsDS getInstance() {
		if (instance == null)
			instance = new AuthorItemsDS();
		return instance;
	}

	@Override
	public String dataSourceName() {
		return "AuthorItemsDS";
	}

	@Override
	public void addParser(IDataParser dataParser) {

	}

	@Override
	public IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler) {
		String c = command.getCurrentCommand();
		// Matching ignores case; an unrecognised command returns null.
		if (c.equalsIgnoreCase("insertdb_author_item")) {
			return doInsertCommand(command);
		} else if (c.equalsIgnoreCase("getdb_author_item")) {
			return doAcquireCommand(command);
		} else if (c.equalsIgnoreCase("deletedb_author_item")) {
			return doDeleteCommand(command);
		}
		return null;
	}

	@Override
	public boolean isSynchronous(String type, Map<String, Object> param) {
		// Every request is reported as synchronous, with its result held in the returned token.
		return true;
	}

	private DataToken doInsertCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		boolean ret = insertAuthorItems(dataCommand);
		Result result = new Result(true, Boolean.valueOf(ret));
		dt.setData(result);
		return dt;
	}

	private DataToken doAcquireCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		Result result = new Result(true, acquireAuthorItems(dataCommand));
		dt.setData(result);
		return dt;
	}
	
	private DataToken doDeleteCommand(DataCommand dataCommand) {
		DataToken dt = new DataToken();
		dt.setDataInfo(dataCommand);
		Result result = new Result(true, Boolean.valueOf(deleteAuthorItems(dataCommand)));
		dt.setData(result);
		return dt;
	}

	/**
	 * Clears the whole table; the command's parameters are not consulted.
	 */
	private boolean deleteAuthorItems(DataCommand dataCommand) {
		boolean ret = false;
		try {
			String sql = "delete from authorItems";
			SQLiteDatabase db = DBManager.getInstance().getWritableDB("authorItems");
			db.execSQL(sql);
			db.close();
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	private boolean insertAuthorItems(DataCommand dataCommand) {
		Map<String, Object> param = dataCommand.getParam();
		// The list must hold AlbumNode objects; an element of another type fails the cast, which
		// the catch turns into a false return.
		List<Node> lstChannelNode = (List<Node>) param.get("nodes");
		if (lstChannelNode == null || lstChannelNode.size() == 0)
			return false;
		try {
			// Each execSQL runs on its own with no surrounding transaction, so when an exception
			// stops the loop, the rows already written stay in the table.
			SQLiteDatabase db = DBManager.getInstance().getWritableDB("authorItems");
			Gson gson = new Gson();
			for (int i = 0; i < lstChannelNode.size(); ++i) {
				AlbumNode node = (AlbumNode) lstChannelNode.get(i);
				String albumId = node.albumId;
				String parentId = node.parentId;
				String provider = "";
				String socialId = "";
				if (node.lstBroadcasters != null) {
					for (int j = 0; j < node.lstBroadcasters.size(); ++j) {
						AuthorItem item = node.lstBroadcasters.get(j);
						// Reset for each person, so someone without social info is stored with
						// empty strings instead of the previous person's values.
						provider = "";
						socialId = "";
						String str = gson.toJson(item);
						if (item.lstSocialInfo != null) {
							// Only the first social entry is kept because the loop breaks after
							// one pass; e.g. a person with entries for two providers is stored
							// with the first provider and its socialId.
							for (int k = 0; k < item.lstSocialInfo.size(); ++k) {
								provider = item.lstSocialInfo.get(k).provider;
								socialId = item.lstSocialInfo.get(k).socialId;
								break;
							}
						}
						String sql = "insert into authorItems(albumId,parentId,provider,socialId,authorItem,type)"
								+ " values(?,?,?,?,?,?)";
						// type 0: broadcaster
						db.execSQL(sql, new Object[] { albumId, parentId, provider, socialId, str, Integer.valueOf(0) });
					}
				}
				if (node.lstAuthors != null) {
					for (int j = 0; j < node.lstAuthors.size(); ++j) {
						AuthorItem item = node.lstAuthors.get(j);
						provider = "";
						socialId = "";
						String str = gson.toJson(item);
						if (item.lstSocialInfo != null) {
							for (int k = 0; k < item.lstSocialInfo.size(); ++k) {
								provider = item.lstSocialInfo.get(k).provider;
								socialId = item.lstSocialInfo.get(k).socialId;
								break;
							}
						}
						String sql = "insert into authorItems(albumId,parentId,provider,socialId,authorItem,type)"
								+ " values(?,?,?,?,?,?)";
						// type 1: author
						db.execSQL(sql, new Object[] { albumId, parentId, provider, socialId, str, Integer.valueOf(1) });
					}
				}
			}
			db.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private List<AuthorItem> acquireAuthorItems(DataCommand dataCommand) {
		List<AuthorItem> lstChannels = null;
		try {
			Map<String, Object> param = dataCommand.getParam();
			String parentId = (String) param.get("parentId");
			String type = (String) param.get("type");
			String sql = "select * from authorItems";
			String[] args = null;
			// The filter applies only when both parentId and type are given; if either is missing,
			// every row is returned.
			if (parentId != null && type != null) {
				sql += " where parentId = ? and type = ?";
				// type is read from the parameters as a String and bound as text, so a broadcaster
				// query carries "0" and an author query "1".
				args = new String[] { parentId, type };
			}
			lstChannels = new ArrayList<AuthorItem>();
			SQLiteDatabase db = DBManager.getInstance().getReadableDB("authorItems");
			Cursor c = db.rawQuery(sql, args);
			Gson gson = new Gson();
			int tc = authorClass.length;
			AuthorItem channel = null;
			while (c.moveToNext()) {
				channel = null;
				int index = c.getColumnIndex("authorItem");
				String nodeString = c.getString(index);
				int index2 = c.getColumnIndex("provider");
				String provider = c.getString(index2);
				String socialId = c.getString(c.getColumnIndex("socialId"));
				for (int i = 0; i < tc; ++i) {
					try {
						channel = (AuthorItem) gson.fromJson(nodeString, authorClass[i]);
						break;
					} catch (Exception e) {
					}
				}
				// Rows that no candidate class can parse are skipped.
				if (channel != null) {
					// The social list that came from the JSON is replaced by one entry built from
					// the provider and socialId columns, so a person stored with empty strings
					// comes back with one entry holding empty strings.
					channel.lstSocialInfo = new ArrayList<SocialInfo>();
					SocialInfo info = new SocialInfo();
					info.provider = provider;
					info.socialId = socialId;
					channel.lstSocialInfo.add(info);
					lstChannels.add(channel);
				}
			}
			c.close();
			db.close();
		} catch (Exception e) {
			// keep whatever was read before the failure
		}
		// After an exception the list keeps the items read so far; it is null only if the failure
		// happened before it was created, e.g. when getParam or one of the String casts throws.
		return lstChannels;
	}
}
