package fm.qingting.framework.data;

/**
 * The usual IDataToken: holds a synchronous Result, the command it answers, and forwards
 * asynchronous outcomes to the handler it was given.
 */
public class DataToken implements IDataToken {
	private Result data;
	private Object dataInfo;
	private IDataRecvHandler handler;

	@Override
	public Result getData() {
		return data;
	}

	public void setData(Result data) {
		this.data = data;
	}

	public Object getDataInfo() {
		return dataInfo;
	}

	public void setDataInfo(Object dataInfo) {
		this.dataInfo = dataInfo;
	}

	public void setDataRecvHandler(IDataRecvHandler handler) {
		this.handler = handler;
	}

	public void dispatchDataEvent(Object data, Object source, Object dataInfo) {
		if (handler != null)
			handler.onRecvData(data, source, this, dataInfo);
	}

	public void dispatchErrorEvent(String code, String message, Object source, Object dataInfo) {
		if (handler != null)
			handler.onRecvError(code, message, source, this, dataInfo);
	}
}
