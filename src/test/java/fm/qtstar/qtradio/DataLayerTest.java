/*
 * Drives the data layer directly through DataManager after its default sources are registered. It
 * covers a network request answered by the stub ContentServer, a database write, and reads keyed
 * by type. It also sends the same network request with no server listening. Network results arrive
 * on a callback, so fetch waits for it, while database requests are read straight from getData's
 * result.
 */
package fm.qtstar.qtradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fm.qingting.framework.data.DataError;
import fm.qingting.framework.data.DataManager;
import fm.qingting.framework.data.Result;
import fm.qingting.framework.data.ServerConfig;
import fm.qingting.qtradio.model.Node;

import stubserver.ContentServer;

/** Network requests answered by the stub server and parsed, local ones stored and read back, and a server that is down. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest extends AppTestCase {

	@Before
	public void registerSources() {
		// Runs before each test, so every request type used below has a registered source.
		DataManager.getInstance().registerDefaults(RuntimeEnvironment.getApplication());
	}

	@Test
	public void starsFromTheServerAreParsedIntoNodesStoredAndReadBack() throws Exception {
		// The stub listens on the port of the configured base URL, so requests reach it; stopping
		// it in finally frees the port even if the fetch throws.
		ContentServer server = ContentServer.start(URI.create(ServerConfig.getBaseUrl()).getPort());
		Result net;
		try {
			net = fetch("get_stars_list", "type_id", "2");
		} finally {
			server.stop();
		}
		assertTrue(net.getSuccess());
		List<Node> stars = (List<Node>) net.getData();
		// Two stars, in the stub's order.
		assertEquals(List.of("黄嘉欣", "周子健"), names(stars));

		Map<String, Object> save = new HashMap<String, Object>();
		save.put("nodes", stars);
		// The nodes are written under type "4", and the write reports true.
		save.put("type", "4");
		assertTrue((Boolean) DataManager.getInstance().getData("updatedb_star_nodes", null, save).getResult().getData());
		assertEquals(names(stars), names((List<Node>) local("4").getData()));
		// Type "3" was never written, so it reads back empty, showing that stored rows are kept
		// apart by type.
		assertTrue(((List<?>) local("3").getData()).isEmpty());
	}

	@Test
	public void aServerThatIsDownGivesTheHandlerAFailedResult() {
		// No server is started here, so the same request type ends in a failure coded NET_ERROR.
		Result r = fetch("get_stars_list", "type_id", "1");
		assertFalse(r.getSuccess());
		assertEquals(DataError.NET_ERROR.getCode(), r.getCode());
	}

	private static Result local(String type) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("type", type);
		return DataManager.getInstance().getData("getdb_star_nodes", null, param).getResult();
	}

	private static Result fetch(String type, String key, String value) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(key, value);
		// A one-element array lets the callback lambda store the result, since the lambda cannot
		// assign a local variable.
		Result[] got = new Result[1];
		DataManager.getInstance().getData(type, (result, source, token, p) -> got[0] = result, param);
		// Waits for the callback to fire and returns its result, whether it succeeded or failed.
		waitFor(type, () -> got[0] != null);
		return got[0];
	}
}
