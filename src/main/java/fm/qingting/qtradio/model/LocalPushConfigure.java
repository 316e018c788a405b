package fm.qingting.qtradio.model;

/**
 * Whether local push notifications are on, as the server last said (1 = on).
 */
public class LocalPushConfigure {
	public boolean enableLocalPush = true;

	public void setEnableLocalPush(int enabled) {
		enableLocalPush = enabled == 1;
	}
}
