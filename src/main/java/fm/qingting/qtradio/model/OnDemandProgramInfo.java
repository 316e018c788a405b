/*
 * Holds an album, a title and the album's on-demand programs, filled through the setters and by
 * appending programs one at a time.
 */
package fm.qingting.qtradio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An album and its on-demand programs, under a title.
 */
public class OnDemandProgramInfo {
	public String title;
	public AlbumElement albumElement;
	/**
	 * Starts empty and is never replaced, so it is never null; programs are appended in call order
	 * with no check for duplicates or null.
	 */
	public List<OnDemandProgramElement> lstPrograms = new ArrayList<OnDemandProgramElement>();

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAlbumElement(AlbumElement albumElement) {
		this.albumElement = albumElement;
	}

	public void addOnDemandProgramElement(OnDemandProgramElement elem) {
		lstPrograms.add(elem);
	}
}
