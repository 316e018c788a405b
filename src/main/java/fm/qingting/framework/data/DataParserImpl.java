package fm.qingting.framework.data;

/**
 * Base parser: hands every type it does not know to the next parser of the chain, or gives null
 * at the end of the chain.
 */
public class DataParserImpl implements IDataParser {
	private IDataParser next;

	@Override
	public Result parse(String type, Object param, Object data) {
		return next != null ? next.parse(type, param, data) : null;
	}

	@Override
	public void setNextParser(IDataParser next) {
		this.next = next;
	}
}
