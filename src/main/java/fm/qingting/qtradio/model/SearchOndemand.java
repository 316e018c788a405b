package fm.qingting.qtradio.model;

/**
 * A novel or podcast album found by search, with its latest program, program count, source and
 * broadcaster.
 */
public class SearchOndemand extends SearchBasic {
	public String lastProgramTitle;
	public String programCount;
	public String source;
	public String broadcaster;

	public SearchOndemand(String id, String cid, String name, String type, String typeName, String rank,
			String categoryType, String catid) {
		super(id, cid, name, type, typeName, rank, categoryType, catid);
	}

	public void setLastProgramTitle(String title) {
		lastProgramTitle = title;
	}

	public void setCount(String count) {
		programCount = count;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setBroadcaster(String broadcaster) {
		this.broadcaster = broadcaster;
	}
}
