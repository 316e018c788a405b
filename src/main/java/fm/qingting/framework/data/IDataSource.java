package fm.qingting.framework.data;

import java.util.Map;

/**
 * A source that serves request commands, either at once (the result is on the returned token) or
 * later through the handler.
 */
public interface IDataSource {
	String dataSourceName();

	void addParser(IDataParser dataParser);

	IDataToken doCommand(DataCommand command, IDataRecvHandler eventHandler);

	boolean isSynchronous(String type, Map<String, Object> param);
}
