package fm.qingting.framework.data;

/**
 * Receives the Result of a DataManager request, on the main thread. param is the request's own
 * parameter map.
 */
public interface IResultRecvHandler {
	void onRecvResult(Result result, Object source, IResultToken resultToken, Object param);
}
