package fm.qingting.qtradio.model;

import java.util.List;

/**
 * A channel found by search, with its region and FM frequencies.
 */
public class SearchChannel extends SearchBasic {
	public String region;
	public List<String> freqs;

	public SearchChannel(String id, String cid, String name, String type, String typeName, String rank,
			String categoryType, String catid, String region) {
		super(id, cid, name, type, typeName, rank, categoryType, catid);
		this.region = region;
	}

	public void setFreqs(List<String> freqs) {
		this.freqs = freqs;
	}
}
