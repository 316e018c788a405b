package fm.qingting.qtradio.model;

/**
 * Where a program's audio resource lives: id, url, protocol, options and type.
 */
public class ResInfo {
	public String res_id;
	public String res_url;
	public String res_protocol;
	public String res_opt;
	public String res_opt_code;
	public String res_type;
}
