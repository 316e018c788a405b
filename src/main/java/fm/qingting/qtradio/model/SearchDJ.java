package fm.qingting.qtradio.model;

/**
 * A DJ found by search: the program title, the program's parent name and the broadcaster.
 */
public class SearchDJ extends SearchBasic {
	public String title;
	public String pname;
	public BroadcasterNode broadcaster;

	public SearchDJ(String id, String cid, String name, String type, String typeName, String rank,
			String categoryType, String catid, String title, String pname, BroadcasterNode broadcaster) {
		super(id, cid, name, type, typeName, rank, categoryType, catid);
		this.title = title;
		this.pname = pname;
		this.broadcaster = broadcaster;
	}
}
