package fm.qingting.qtradio.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data centres of one kind (transcode or storage), per service, and the hosts that
 * PickDataCenter found best for each service.
 */
public class DataCenterInfo {
	public HashMap<String, List<PingInfo>> mapServiceInfo;
	private Map<String, List<String>> mapBestHosts = new HashMap<String, List<String>>();

	/**
	 * Every host a service can be reached at, in the order listed: each centre's domain, then
	 * its backup addresses; each with the test path of the first centre listing it.
	 */
	Map<String, String> getCandidateHosts(String service) {
		Map<String, String> hosts = new LinkedHashMap<String, String>();
		List<PingInfo> lstInfo = mapServiceInfo == null ? null : mapServiceInfo.get(service);
		if (lstInfo != null) {
			for (PingInfo info : lstInfo) {
				if (!hosts.containsKey(info.sdomain))
					hosts.put(info.sdomain, info.testpath);
				if (info.sLstBackupIPs != null) {
					for (String ip : info.sLstBackupIPs) {
						if (!hosts.containsKey(ip))
							hosts.put(ip, info.testpath);
					}
				}
			}
		}
		return hosts;
	}

	/**
	 * Returns the picked hosts, fastest first; before a pick, the listed hosts; null when the
	 * service has none.
	 */
	public synchronized List<String> getBestDataCenterByName(String service) {
		List<String> hosts = mapBestHosts.get(service);
		if (hosts == null)
			hosts = new ArrayList<String>(getCandidateHosts(service).keySet());
		return hosts.size() == 0 ? null : hosts;
	}

	public synchronized void setBestDataCenter(String service, List<String> hosts) {
		mapBestHosts.put(service, hosts);
	}
}
