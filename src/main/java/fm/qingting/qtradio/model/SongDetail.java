package fm.qingting.qtradio.model;

/**
 * A song of a hot-song period: name, singer and its place in the period.
 */
public class SongDetail {
	public String name;
	public String singer;
	public int indexNum;

	public SongDetail(String name, String singer) {
		this.name = name;
		this.singer = singer;
	}
}
