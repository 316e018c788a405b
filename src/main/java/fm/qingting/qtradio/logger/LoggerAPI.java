package fm.qingting.qtradio.logger;

/**
 * A logger that takes one line under a topic.
 */
public interface LoggerAPI {
	void log(String topic, String message);
}
