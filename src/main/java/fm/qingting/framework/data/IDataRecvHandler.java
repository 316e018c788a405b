package fm.qingting.framework.data;

/**
 * Receives the outcome of an asynchronous data source command.
 */
public interface IDataRecvHandler {
	void onRecvData(Object data, Object source, IDataToken dataToken, Object dataInfo);

	void onRecvError(String code, String message, Object source, IDataToken dataToken, Object dataInfo);
}
