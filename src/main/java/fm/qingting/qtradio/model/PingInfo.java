package fm.qingting.qtradio.model;

import java.util.ArrayList;

/**
 * One service (hls or download) of a data centre: its domains, backup addresses and the path
 * that answers a test request.
 */
public class PingInfo {
	public String sdomain;
	public String mdomain;
	public String codename;
	public String res;
	public String testpath;
	public ArrayList<String> sLstBackupIPs;
	public ArrayList<String> mLstBackupIPs;
}
