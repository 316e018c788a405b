package fm.qingting.framework.adapter;

/**
 * A row event as the adapter passes it up ("itemCallback"): the row's event type, its position
 * and the row's own param.
 */
public class ItemParam {
	public String type;
	public int position;
	public Object param;

	public ItemParam(String type, int position, Object param) {
		this.type = type;
		this.position = position;
		this.param = param;
	}
}
