package fm.qingting.framework.data;

import java.util.Map;

/**
 * One request as a data source sees it: its type, the command to run, its (never null) params and
 * the HTTP method.
 */
public class DataCommand {
	private String type;
	private String command;
	private Map<String, Object> param;
	private String method;

	public DataCommand(String type, String command, Map<String, Object> param, String method) {
		this.type = type;
		this.command = command;
		this.param = param;
		this.method = method;
	}

	public String getType() {
		return type;
	}

	public String getCurrentCommand() {
		return command;
	}

	public Map<String, Object> getParam() {
		return param;
	}

	public String getMethod() {
		return method;
	}
}
