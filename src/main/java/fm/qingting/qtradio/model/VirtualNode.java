package fm.qingting.qtradio.model;

/**
 * The content-category entry of the virtual channels.
 */
public class VirtualNode extends Node {
	public String type;

	public VirtualNode() {
		nodeName = "virtual";
	}
}
