package fm.qtstar.qtradio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import fm.qingting.framework.data.ServerConfig;

import stubserver.ContentServer;

/** Starts the stub content server once, and the app as a user does, through QTRadioActivity. */
public abstract class AppTestCase {
	private static ContentServer server;

	/** Starts the stub server at the address the app's settings name. */
	protected static void startServer() {
		if (server != null)
			return;
		ServerConfig.init(RuntimeEnvironment.getApplication());
		try {
			server = ContentServer.start(URI.create(ServerConfig.getBaseUrl()).getPort());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	protected static QTRadioActivity startApp() {
		startServer();
		QTRadioActivity activity = Robolectric.buildActivity(QTRadioActivity.class).setup().get();
		idle(300);
		return activity;
	}

	/** Runs the main looper for a while, so that replies from other threads arrive. */
	protected static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
