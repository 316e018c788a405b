package fm.qingting.qtradio.logger;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands log lines to one background writer so the caller never waits; the writer puts each line
 * in the system log under "QTLog/" plus the topic.
 */
public class DisruptorHelper {
	private static final ExecutorService writer = Executors.newSingleThreadExecutor();

	public static void produce(final String topic, final String line) {
		writer.execute(new Runnable() {
			@Override
			public void run() {
				Log.i("QTLog/" + topic, line);
			}
		});
	}
}
