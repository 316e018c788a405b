/*
 * Each constant's code string equals its own name, and its message is a short readable text;
 * DataManager's failure helper copies both into a failed Result with no data.
 */
package fm.qingting.framework.data;

/**
 * Failure codes the data layer puts on failed Results.
 */
public enum DataError {
	DATA_ERROR("DATA_ERROR", "data could not be parsed"),
	NET_ERROR("NET_ERROR", "network request failed"),
	NO_DATASOURCE("NO_DATASOURCE", "no data source serves this request");

	private final String code;
	private final String message;

	DataError(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
