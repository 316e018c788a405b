/*
 * Holder for one live program found by search. The constructor passes the fields shared by all
 * search results to SearchBasic and keeps the program's own. broadcastTimes is filled in
 * afterwards.
 */
package fm.qingting.qtradio.model;

import java.util.List;

/**
 * A live program found by search (name is its channel's name), with its broadcast times.
 */
public class SearchProgram extends SearchBasic {
	public String programId;
	public String broadcaster;
	public String region;
	public String title;
	/**
	 * Null until setBroadcastTime is called.
	 */
	public List<SearchBroadcastTime> broadcastTimes;

	/**
	 * catid is taken third here but passed last to SearchBasic, so callers must pass it in this
	 * position.
	 */
	public SearchProgram(String id, String cid, String catid, String name, String type, String typeName,
			String rank, String categoryType, String programId, String broadcaster, String region,
			String title) {
		super(id, cid, name, type, typeName, rank, categoryType, catid);
		this.programId = programId;
		this.broadcaster = broadcaster;
		this.region = region;
		this.title = title;
	}

	public void setBroadcastTime(List<SearchBroadcastTime> broadcastTimes) {
		this.broadcastTimes = broadcastTimes;
	}
}
