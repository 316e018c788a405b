/*
 * Keeps the list of downloaded programmes and fetches new ones. The list is read lazily from a
 * Gson JSON file on first use, once InfoManager has a context, and rewritten in full after each
 * add or delete. Entries are doubly linked as siblings in list order. startDownLoad copies the
 * programme into a new OnDemandProgramNode, builds candidate URLs and tries them in turn on a
 * background thread. A finished item is added on the main looper's thread through mHandler.
 */
package fm.qingting.qtradio.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fm.qingting.framework.data.ServerConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The download cache. startDownLoad fetches a programme's audio over HTTP into the app's files
 * directory ("download/"), on a thread of its own; finished downloads are listed as
 * OnDemandProgramNodes (children of this node) and recorded in "download/downloads.json".
 */
public class DownLoadInfoNode extends Node {
	private List<Node> mLstDownLoaded = new ArrayList<Node>();
	/**
	 * Ids of downloads in progress, guarded by synchronizing on the set itself because worker
	 * threads remove from it. It stops the same programme being fetched twice at once.
	 */
	private final Set<String> mDownLoading = new HashSet<String>();
	/**
	 * Set only once a context exists, so a call made before the context is ready lets a later call
	 * read the file.
	 */
	private boolean restored = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public DownLoadInfoNode() {
		nodeName = "downloadinfo";
		name = "我的缓存";
	}

	private File getDir() {
		Context context = InfoManager.getInstance().getContext();
		if (context == null) {
			return null;
		}
		File base = context.getExternalFilesDir(null);
		// Falls back to internal storage when external storage is unavailable. mkdirs creates the
		// directory on first use.
		File dir = new File(base != null ? base : context.getFilesDir(), "download");
		dir.mkdirs();
		return dir;
	}

	/** Reads the record of finished downloads once a context is there; files that are gone are dropped. */
	private void restore() {
		File dir = getDir();
		if (restored || dir == null) {
			return;
		}
		restored = true;
		File index = new File(dir, "downloads.json");
		if (!index.exists()) {
			return;
		}
		try (Reader reader = new InputStreamReader(new FileInputStream(index), "UTF-8")) {
			List<OnDemandProgramNode> lst = new Gson().fromJson(reader, new TypeToken<List<OnDemandProgramNode>>() {
			}.getType());
			if (lst != null) {
				for (OnDemandProgramNode n : lst) {
					// Entries whose file has gone are dropped from memory. The JSON file still
					// lists them until the next save.
					if (n.mLocalPath != null && new File(n.mLocalPath).exists()) {
						add(n);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	private void add(OnDemandProgramNode node) {
		node.parent = this;
		// Links the new node after the current last one, so sibling links follow list order.
		if (mLstDownLoaded.size() > 0) {
			Node last = mLstDownLoaded.get(mLstDownLoaded.size() - 1);
			last.nextSibling = node;
			node.prevSibling = last;
		}
		mLstDownLoaded.add(node);
	}

	private void save() {
		File dir = getDir();
		if (dir == null) {
			return;
		}
		try (OutputStream out = new FileOutputStream(new File(dir, "downloads.json"))) {
			out.write(new Gson().toJson(mLstDownLoaded).getBytes("UTF-8"));
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds every sibling link after a removal: the first node gets a null prevSibling and the
	 * last a null nextSibling.
	 */
	private void relink() {
		for (int i = 0; i < mLstDownLoaded.size(); i++) {
			Node n = mLstDownLoaded.get(i);
			n.prevSibling = i > 0 ? mLstDownLoaded.get(i - 1) : null;
			n.nextSibling = i + 1 < mLstDownLoaded.size() ? mLstDownLoaded.get(i + 1) : null;
		}
	}

	/** The finished downloads, oldest first (OnDemandProgramNodes). */
	public List<Node> getDownLoadedList() {
		restore();
		return mLstDownLoaded;
	}

	private int indexOf(String programId) {
		restore();
		for (int i = 0; i < mLstDownLoaded.size(); i++) {
			String id = ((OnDemandProgramNode) mLstDownLoaded.get(i)).programId;
			// Ids compare case-insensitively, and entries without an id never match, so a null
			// programId gives -1.
			if (id != null && id.equalsIgnoreCase(programId)) {
				return i;
			}
		}
		return -1;
	}

	/** Index of the programme among the finished downloads; -1 when it is not downloaded. */
	public int hasInDownLoadList(ProgramNode node) {
		return node == null ? -1 : indexOf(node.programId);
	}

	/** Removes a download from the list and, when deleteFile is set, its file. */
	public void delDownLoad(Node node, boolean deleteFile) {
		// Accepts either node kind; any other type gives a null id, and nothing is removed.
		String programId = node instanceof OnDemandProgramNode ? ((OnDemandProgramNode) node).programId
				: node instanceof ProgramNode ? ((ProgramNode) node).programId : null;
		int index = indexOf(programId);
		if (index == -1) {
			return;
		}
		OnDemandProgramNode removed = (OnDemandProgramNode) mLstDownLoaded.remove(index);
		if (deleteFile && removed.mLocalPath != null) {
			new File(removed.mLocalPath).delete();
		}
		relink();
		save();
	}

	/**
	 * Starts downloading a programme (ProgramNode or OnDemandProgramNode) unless it is already
	 * downloaded or on its way. The audio comes from the programme's download path on each
	 * storage data centre, or from the content server when no centre answers.
	 */
	public void startDownLoad(Node node) {
		final OnDemandProgramNode item = toItem(node);
		final File dir = getDir();
		// An already downloaded programme, a missing download path or a missing directory returns
		// before anything is marked in progress.
		if (item == null || dir == null || item.mDownLoadPath == null || indexOf(item.programId) != -1) {
			return;
		}
		synchronized (mDownLoading) {
			// Set.add returns false when the id is already there, so a second call while a
			// download is running returns here.
			if (!mDownLoading.add(item.programId)) {
				return;
			}
		}
		// URLs are built on the calling thread, before the worker starts.
		final List<String> urls = getDownLoadUrls(item.mDownLoadPath);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = item.mDownLoadPath;
				int dot = path.lastIndexOf('.');
				// Keeps the extension only when the last dot comes after the last slash. For
				// example, "a/b.m4a" gives ".m4a", and "a.b/c" gives ".mp3".
				String ext = dot > path.lastIndexOf('/') && dot >= 0 ? path.substring(dot) : ".mp3";
				File file = new File(dir, item.programId + ext);
				boolean done = false;
				for (String url : urls) {
					if (fetch(url, file)) {
						done = true;
						break;
					}
				}
				// Cleared whether or not the fetch worked, so a failed download can be started
				// again.
				synchronized (mDownLoading) {
					mDownLoading.remove(item.programId);
				}
				if (done) {
					item.mLocalPath = file.getAbsolutePath();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Checked again on the main thread: a second download of the same id
							// can start after the set is cleared but before this post runs, and
							// the check keeps it listed once.
							if (indexOf(item.programId) == -1) {
								add(item);
								save();
							}
						}
					});
				}
			}
		}, "download-" + item.programId).start();
	}

	/**
	 * Copies the node rather than reusing it, so the download entry gets its own parent and
	 * sibling links. For a ProgramNode, broadcast_time holds the duration as text and the channel
	 * id goes into albumId.
	 */
	private static OnDemandProgramNode toItem(Node node) {
		if (node instanceof OnDemandProgramNode) {
			OnDemandProgramNode src = (OnDemandProgramNode) node;
			OnDemandProgramNode item = new OnDemandProgramNode();
			item.albumId = src.albumId;
			item.broadcast_time = src.broadcast_time;
			item.categoryId = src.categoryId;
			item.desc = src.desc;
			item.duration = src.duration;
			item.lstOriginal = src.lstOriginal;
			item.mDownLoadPath = src.mDownLoadPath;
			item.mTranscode = src.mTranscode;
			item.pic = src.pic;
			item.programId = src.programId;
			item.title = src.title;
			item.type = src.type;
			item.updatetime = src.updatetime;
			return item;
		} else if (node instanceof ProgramNode) {
			ProgramNode src = (ProgramNode) node;
			OnDemandProgramNode item = new OnDemandProgramNode();
			item.programId = src.programId;
			item.title = src.title;
			item.desc = src.desc;
			item.duration = src.getDuration();
			item.broadcast_time = String.valueOf(item.duration);
			item.lstOriginal = src.lstOriginal;
			item.mDownLoadPath = src.mDownLoadPath;
			item.mTranscode = src.mTranscode;
			item.pic = src.pic != null ? src.pic : src.backgroundPic;
			item.categoryId = String.valueOf(src.belongCatId);
			item.albumId = String.valueOf(src.belongChannelId);
			item.type = src.programType;
			item.updatetime = String.valueOf(src.getUpdateTime());
			return item;
		}
		return null;
	}

	private static List<String> getDownLoadUrls(String path) {
		List<String> urls = new ArrayList<String>();
		if (path.startsWith("http://") || path.startsWith("https://")) {
			urls.add(path);
			return urls;
		}
		List<String> hosts = InfoManager.getInstance().getBestDataCenterByName("storageCenterList", "download");
		if (hosts != null) {
			for (String host : hosts) {
				urls.add("http://" + host + (path.startsWith("/") ? "" : "/") + path);
			}
		}
		String base = ServerConfig.getBaseUrl();
		if (base != null) {
			urls.add(base + (base.endsWith("/") && path.startsWith("/") ? path.substring(1) : path));
		}
		return urls;
	}

	/** Copies the URL's body into file through a temporary file; true on success. */
	private static boolean fetch(String url, File file) {
		// Writing to a ".tmp" file first means the final name appears only after a complete copy,
		// through renameTo.
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(15000);
			// Any status other than 200, redirects included, counts as failure, and the caller
			// tries the next URL.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			}
			return tmp.renameTo(file);
		} catch (Exception e) {
			// Deletes the partial temporary file when the copy throws; a non-200 answer creates no
			// file.
			tmp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
