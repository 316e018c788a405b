package fm.qingting.framework.data;

/**
 * The caller's handle on one DataManager request.
 */
public interface IResultToken {
	/** The Result, or null while an asynchronous request is pending. */
	Result getResult();

	/** Drops the delivery to the handler; harmless after it. */
	void cancel();

	String getType();

	String getDataType();

	/** Statistics tags the caller attaches to the request. */
	void setMobParam(String event, String label, String source);

	String getEventM();

	String getSourceM();
}
