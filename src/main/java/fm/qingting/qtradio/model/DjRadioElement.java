package fm.qingting.qtradio.model;

/**
 * One DJ radio program with its audio resource.
 */
public class DjRadioElement {
	public String id;
	public String catid;
	public String cid;
	public String title;
	public String cname;
	public String broadcast_time;
	public String updatetime;
	public ResInfo resInfo;
}
