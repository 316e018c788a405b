package fm.qingting.framework.data;

/**
 * Turns the raw data a source received for a request type into a Result. Parsers form a chain.
 */
public interface IDataParser {
	Result parse(String type, Object param, Object data);

	void setNextParser(IDataParser next);
}
