/*
 * Groups albums under one title. addAlbumElement appends in call order and keeps duplicates.
 */
package fm.qingting.qtradio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled album list.
 */
public class AlbumInfo {
	public String title;
	public List<AlbumElement> lstAlbums = new ArrayList<AlbumElement>();

	public void setTitle(String title) {
		this.title = title;
	}

	public void addAlbumElement(AlbumElement elem) {
		lstAlbums.add(elem);
	}
}
