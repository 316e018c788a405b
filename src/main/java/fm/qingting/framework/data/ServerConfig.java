package fm.qingting.framework.data;

import android.content.Context;

import fm.qtstar.qtradio.R;

import java.io.InputStream;
import java.util.Properties;

/**
 * The content server's settings, read from the raw resource serverconfig on each init (every
 * DataManager.registerDefaults); a properties text whose key "base" holds the server's base
 * address, ending in '/'.
 */
public class ServerConfig {
	private static Properties settings = new Properties();

	public static synchronized void init(Context context) {
		Properties p = new Properties();
		try {
			InputStream in = context.getResources().openRawResource(R.raw.serverconfig);
			p.load(in);
			in.close();
		} catch (Exception e) {
		}
		settings = p;
	}

	public static synchronized String getBaseUrl() {
		return settings.getProperty("base");
	}
}
