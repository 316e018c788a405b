package fm.qingting.qtradio.model;

/**
 * One on-demand program of an album with its audio resource.
 */
public class OnDemandProgramElement {
	public String id;
	public String cid;
	public String title;
	public String catid;
	public String broadcast_time;
	public String updatetime;
	public ResInfo resInfo;
}
