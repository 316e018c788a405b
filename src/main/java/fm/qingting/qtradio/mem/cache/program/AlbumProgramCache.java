package fm.qingting.qtradio.mem.cache.program;

import fm.qingting.qtradio.model.AlbumNode;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.OnDemandProgramNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache of each album's on-demand programs, the album twin of ChannelProgramCache. It keeps the
 * MaxAlbumCount most recently used albums and drops the least recently used first. A missing
 * album is loaded through InfoManager; the caller's listener hears "ROPL" once it is cached.
 */
public class AlbumProgramCache {
	private final static int MaxAlbumCount = 30;
	private static AlbumProgramCache _ins = null;
	private final Map<String, List<OnDemandProgramNode>> mapPrograms = new LinkedHashMap<String, List<OnDemandProgramNode>>(
			16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, List<OnDemandProgramNode>> eldest) {
			return size() > MaxAlbumCount;
		}
	};

	private AlbumProgramCache() {
	}

	public static synchronized AlbumProgramCache getInstance() {
		if (_ins == null) {
			_ins = new AlbumProgramCache();
		}
		return _ins;
	}

	/**
	 * The cached programs of the album (ids match ignoring case), or null when none are cached.
	 */
	public List<OnDemandProgramNode> getAllPrograms(String albumId) {
		if (albumId == null)
			return null;
		synchronized (mapPrograms) {
			return mapPrograms.get(albumId.toLowerCase());
		}
	}

	/**
	 * Tells listener at once when the album is cached; otherwise requests its programs, which
	 * are cached with album as their parent before listener is told.
	 */
	public void getAllPrograms(String albumId, AlbumNode album, InfoManager.ISubscribeEventListener listener) {
		if (getAllPrograms(albumId) != null) {
			if (listener != null)
				listener.onNotification(InfoManager.ISubscribeEventListener.RECV_ONDEMAND_PROGRAM_LIST);
			return;
		}
		InfoManager.getInstance().loadOndemandProgramListNodeNew(albumId, new ProgramLoadListener(album, albumId),
				listener);
	}

	/**
	 * Takes the first program list that belongs to its album, caches it and unregisters.
	 */
	private class ProgramLoadListener implements InfoManager.INodeEventListener {
		private Node album;
		private String albumId;

		ProgramLoadListener(Node album, String albumId) {
			this.album = album;
			this.albumId = albumId;
		}

		@Override
		public void onNodeUpdated(Node node, String type) {
		}

		@Override
		public void onNodeUpdated(List<Node> lstNodes, String type) {
			if (lstNodes == null || lstNodes.size() == 0
					|| !type.equalsIgnoreCase(InfoManager.INodeEventListener.ADD_ONDEMAND_PROGRAMS_LIST))
				return;
			OnDemandProgramNode first = (OnDemandProgramNode) lstNodes.get(0);
			if (first.albumId == null || !first.albumId.equalsIgnoreCase(albumId))
				return;
			List<OnDemandProgramNode> programs = new ArrayList<OnDemandProgramNode>();
			for (Node node : lstNodes) {
				node.parent = album;
				programs.add((OnDemandProgramNode) node);
			}
			synchronized (mapPrograms) {
				mapPrograms.put(albumId.toLowerCase(), programs);
			}
			InfoManager.getInstance().unRegisterNodeEventListener(
					InfoManager.INodeEventListener.ADD_ONDEMAND_PROGRAMS_LIST, this);
		}
	}
}
