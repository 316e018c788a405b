package fm.qingting.qtradio.model;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks the best hosts for one service: on its own thread it requests each candidate host's test
 * path in every data centre, and records the hosts that answered, fastest first, in that
 * centre's DataCenterInfo. A centre where no host answers keeps its listed order.
 */
public class PickDataCenter extends Thread {
	private static final int TIMEOUT = 3000;
	private Map<String, DataCenterInfo> mapDataCenter;
	private String serviceKey;

	public void setDataCenterInfo(Map<String, DataCenterInfo> mapDataCenter) {
		this.mapDataCenter = mapDataCenter;
	}

	public void setServiceKey(String serviceKey) {
		this.serviceKey = serviceKey;
	}

	@Override
	public void run() {
		for (DataCenterInfo info : mapDataCenter.values()) {
			final Map<String, Long> costs = new HashMap<String, Long>();
			List<String> hosts = new ArrayList<String>();
			for (Map.Entry<String, String> candidate : info.getCandidateHosts(serviceKey).entrySet()) {
				long cost = ping(candidate.getKey(), candidate.getValue());
				if (cost >= 0) {
					costs.put(candidate.getKey(), cost);
					hosts.add(candidate.getKey());
				}
			}
			if (hosts.size() > 0) {
				Collections.sort(hosts, new Comparator<String>() {
					@Override
					public int compare(String a, String b) {
						return costs.get(a).compareTo(costs.get(b));
					}
				});
				info.setBestDataCenter(serviceKey, hosts);
			}
		}
	}

	/**
	 * Milliseconds until the host answered the test path with 200, or -1.
	 */
	private long ping(String host, String testpath) {
		long start = System.currentTimeMillis();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL("http://" + host
					+ (testpath == null ? "/" : testpath)).openConnection();
			try {
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				int code = conn.getResponseCode();
				return code == HttpURLConnection.HTTP_OK ? System.currentTimeMillis() - start : -1;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return -1;
		}
	}
}
