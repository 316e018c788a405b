package fm.qingting.qtradio.model;

/**
 * The content-category entry of the live channels.
 */
public class LiveNode extends Node {
	public String type;

	public LiveNode() {
		nodeName = "live";
	}
}
