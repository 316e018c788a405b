package fm.qingting.framework.data;

/**
 * The outcome of a request: success flag, payload, and a code and message (never null).
 */
public class Result {
	private boolean success;
	private Object data;
	private String code = "";
	private String message = "";

	public Result(boolean success, Object data) {
		this.success = success;
		this.data = data;
	}

	public Result(boolean success, Object data, String code, String message) {
		this(success, data);
		if (code != null)
			this.code = code;
		if (message != null)
			this.message = message;
	}

	public boolean getSuccess() {
		return success;
	}

	public Object getData() {
		return data;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
