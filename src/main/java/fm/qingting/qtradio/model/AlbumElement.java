package fm.qingting.qtradio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One album as the album and on-demand program lists describe it, with its broadcasters and
 * authors.
 */
public class AlbumElement {
	public String id;
	public String catId;
	public String catname;
	public String title;
	public String desc;
	public String source;
	public String is_novel;
	public String novel_status;
	public String thumb;
	public String latest_program_updatetime;
	public String latest_program_title;
	public int program_count;
	public List<AuthorItem> lstBroadcasters = new ArrayList<AuthorItem>();
	public List<AuthorItem> lstAuthors = new ArrayList<AuthorItem>();

	public void addBroadcasterItem(AuthorItem broadcaster) {
		lstBroadcasters.add(broadcaster);
	}

	public void addAuthorItem(AuthorItem author) {
		lstAuthors.add(author);
	}
}
