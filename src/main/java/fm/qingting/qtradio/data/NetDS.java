/*
 * Answers data commands asynchronously. doCommand returns a token at once, and a pool worker sends
 * an HTTP request built from the command's type and its String or Number params. The worker then
 * reads the whole body as UTF-8 and hands it to the head of the parser chain. Each command gets
 * one event, called from the worker thread: an error for a non-200 status, an I/O failure, a
 * missing parser, a parser exception or a null result, and otherwise the parsed Result.
 */
package fm.qingting.qtradio.data;

import fm.qingting.framework.data.DataCommand;
import fm.qingting.framework.data.DataError;
import fm.qingting.framework.data.DataToken;
import fm.qingting.framework.data.IDataParser;
import fm.qingting.framework.data.IDataRecvHandler;
import fm.qingting.framework.data.IDataSource;
import fm.qingting.framework.data.IDataToken;
import fm.qingting.framework.data.Result;
import fm.qingting.framework.data.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The content server's data source. Each command is fetched on a worker thread as
 * GET {base}api/{type}?{params} (base from ServerConfig), its body parsed by the parser chain,
 * and the outcome dispatched on the returned token.
 */
public class NetDS implements IDataSource {
	private static NetDS instance;
	private IDataParser _parser;
	/**
	 * Daemon threads do not keep the process alive. At most four requests run at once, and the
	 * rest wait in the queue.
	 */
	private final ExecutorService workers = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "NetDS");
			t.setDaemon(true);
			return t;
		}
	});

	private NetDS() {
	}

	public static synchronized NetDS getInstance() {
		if (instance == null) {
			instance = new NetDS();
		}
		return instance;
	}

	@Override
	public String dataSourceName() {
		return "net";
	}

	@Override
	public synchronized void addParser(IDataParser dataParser) {
		// The newest parser becomes the head of the chain, as in WeiboDS.
		dataParser.setNextParser(_parser);
		_parser = dataParser;
	}

	@Override
	public boolean isSynchronous(String type, Map<String, Object> param) {
		// False tells callers that the result arrives later through the token's handler.
		return false;
	}

	@Override
	public IDataToken doCommand(final DataCommand command, IDataRecvHandler eventHandler) {
		final DataToken dt = new DataToken();
		// The handler is set before the task is queued, so even a fast worker dispatches to a
		// token that already has it.
		dt.setDataRecvHandler(eventHandler);
		dt.setDataInfo(command);
		workers.execute(new Runnable() {
			@Override
			public void run() {
				fetch(command, dt);
			}
		});
		return dt;
	}

	private void fetch(DataCommand command, DataToken dt) {
		String body;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(buildUrl(command)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			// The params always go in the URL's query, whatever method the command names.
			conn.setRequestMethod(command.getMethod());
			// Any status other than 200, including other 2xx codes, is reported as a network error
			// with the status in the message.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				dt.dispatchErrorEvent(DataError.NET_ERROR.getCode(), "HTTP " + status, this, command);
				return;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[8192];
				// read returns -1 at the end of the stream, which stops the loop.
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
			} finally {
				// The stream is closed and the connection dropped even when a read fails; that
				// exception still reaches the catch below.
				in.close();
				conn.disconnect();
			}
			// The body is always decoded as UTF-8, whatever charset the response declares.
			body = out.toString("UTF-8");
		} catch (Exception e) {
			dt.dispatchErrorEvent(DataError.NET_ERROR.getCode(), String.valueOf(e), this, command);
			return;
		}
		Result result = null;
		try {
			// With no parser added, result stays null and the command ends in a data error.
			if (_parser != null)
				result = _parser.parse(command.getType(), command.getParam(), body);
		} catch (Exception e) {
		}
		// A parser exception is swallowed and counts the same as a null result.
		if (result == null)
			dt.dispatchErrorEvent(DataError.DATA_ERROR.getCode(), DataError.DATA_ERROR.getMessage(), this, command);
		else
			dt.dispatchDataEvent(result, this, command);
	}

	/**
	 * Every String or Number param goes into the query, URL-encoded; other values (such as the
	 * Boolean use_time_stamp_cache hint) are local to the app.
	 */
	private static String buildUrl(DataCommand command) throws Exception {
		StringBuilder url = new StringBuilder(ServerConfig.getBaseUrl()).append("api/").append(command.getType());
		// For example, params {id: "5", page: 2, cache: true} give base + "api/type?id=5&page=2",
		// and the Boolean is skipped. The pair order follows the map's iteration order.
		char sep = '?';
		// A null param map throws here, and fetch reports that as a network error.
		for (Map.Entry<String, Object> e : command.getParam().entrySet()) {
			Object value = e.getValue();
			if (!(value instanceof String || value instanceof Number))
				continue;
			String text = String.valueOf(value);
			// set_checkin_status's caller has URL-encoded the name already.
			if (!(command.getType().equalsIgnoreCase("set_checkin_status") && e.getKey().equals("name")))
				text = URLEncoder.encode(text, "UTF-8");
			url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(text);
			sep = '&';
		}
		return url.toString();
	}
}
