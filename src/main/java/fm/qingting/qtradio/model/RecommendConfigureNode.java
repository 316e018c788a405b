package fm.qingting.qtradio.model;

/**
 * One entry of the recommend configuration: a recommend section with its icon and item type.
 */
public class RecommendConfigureNode {
	public int id;
	public String name;
	public String iconId;
	public String iconUrl;
	public String type;
	public String itemtype;
	public int updatetime;
}
