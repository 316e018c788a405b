package fm.qingting.qtradio.manager;

/**
 * Told when the network changes; the type is "NoNet", "WiFi" or "Mobile".
 */
public interface INETEventListener {
	void onNetChanged(String netType);
}
