package fm.qingting.qtradio.model;

/**
 * An on-demand program found by search (name is its album's name).
 */
public class SearchOndemandProgram extends SearchBasic {
	public String title;
	public String programId;

	public SearchOndemandProgram(String id, String cid, String name, String type, String typeName,
			String rank, String categoryType, String title, String programId, String catid) {
		super(id, cid, name, type, typeName, rank, categoryType, catid);
		this.title = title;
		this.programId = programId;
	}
}
