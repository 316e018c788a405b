package fm.qingting.qtradio.model;

/**
 * One item of the newest-singles list.
 */
public class SingleItem {
	public String id;
	public String cid;
	public String title;
	public String catid;
	public Double broadcast_time;
	public String updatetime;
	public String cname;
}
