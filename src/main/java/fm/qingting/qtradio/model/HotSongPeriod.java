/*
 * Groups a song list with an id, title and update-time string; songs are added one by one or
 * replaced wholesale.
 */
package fm.qingting.qtradio.model;

import java.util.ArrayList;
import java.util.List;

public class HotSongPeriod {
	public String id;
	public String title;
	public String updateTime;
	public List<SongDetail> songList;

	public HotSongPeriod(String id, String title, String updatetime) {
		this.songList = new ArrayList<SongDetail>();
		this.id = id;
		this.title = title;
		this.updateTime = updatetime;
	}

	public void addElement(SongDetail sd) {
		this.songList.add(sd);
	}

	public void setHotDJChannel(List<SongDetail> program) {
		if (this.songList != null) {
			this.songList.clear();
			this.songList = null;
		}
		// Copies the argument, so the caller's later edits don't show here; null throws.
		this.songList = new ArrayList<SongDetail>(program);
	}
}
