package fm.qingting.qtradio.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An on-demand programme of an album, or a downloaded programme kept by DownLoadInfoNode (then
 * mLocalPath names the file on this device).
 */
public class OnDemandProgramNode extends Node {
	public String albumId;
	public String broadcast_time;
	public String categoryId;
	public String desc;
	public int duration;
	public ArrayList<String> lstOriginal;
	public String mDownLoadPath;
	public String mTranscode;
	public String pic;
	public String programId;
	public String title;
	public String type;
	public String updatetime;
	public String mLocalPath;

	public OnDemandProgramNode() {
		nodeName = "ondemandprogram";
	}

	/** Duration in seconds. */
	public long getDuration() {
		return duration;
	}

	/**
	 * The play URLs, each followed by ";;": the downloaded file when it exists, then the transcoded
	 * stream on each data-centre host, then the original URLs.
	 */
	public String getSourceUrls() {
		StringBuilder sb = new StringBuilder();
		if (mLocalPath != null && new File(mLocalPath).exists()) {
			sb.append(mLocalPath).append(";;");
		}
		sb.append(transcodeUrls(mTranscode));
		if (lstOriginal != null) {
			for (String url : lstOriginal) {
				sb.append(url).append(";;");
			}
		}
		return sb.toString();
	}

	/** A stream path on every transcode centre, each followed by ";;"; empty for a null path. */
	public static String transcodeUrls(String path) {
		String urls = "";
		if (path == null) {
			return urls;
		}
		List<String> hosts = InfoManager.getInstance().getBestDataCenterByName("transcodeCenterList", "hls");
		if (hosts != null) {
			for (String host : hosts) {
				urls += "http://" + host + path + "?deviceId=" + InfoManager.getInstance().getDeviceId() + ";;";
			}
		}
		return urls;
	}
}
