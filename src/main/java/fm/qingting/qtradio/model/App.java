package fm.qingting.qtradio.model;

/**
 * A recommended app: id, name, picture, link and description.
 */
public class App {
	public String appid;
	public String name;
	public String pic;
	public String link;
	public String description;
}
