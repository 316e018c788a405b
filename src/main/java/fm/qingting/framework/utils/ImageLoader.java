package fm.qingting.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL on background threads and hands each Bitmap back on the main thread. Images
 * are kept in memory per URL and size (0x0 is the natural size) for as long as an owner that
 * asked for them has not released them.
 */
public class ImageLoader {
	private static ImageLoader instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "ImageLoader");
		t.setDaemon(true);
		return t;
	});
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Map<String, Set<Object>> owners = new HashMap<String, Set<Object>>();
	/** The requests waiting for each key being downloaded. */
	private final Map<String, List<Request>> pending = new HashMap<String, List<Request>>();

	private static class Request {
		final ImageView imageView;
		final Object owner;
		final ImageLoaderHandler handler;

		Request(ImageView imageView, Object owner, ImageLoaderHandler handler) {
			this.imageView = imageView;
			this.owner = owner;
			this.handler = handler;
		}
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	private static String key(String url, int width, int height) {
		return url + "#" + width + "x" + height;
	}

	/** The cached image, or null when it has not been loaded. */
	public Bitmap getImage(String url, int width, int height) {
		Bitmap bitmap = cache.get(key(url, width, height));
		return bitmap == null || bitmap.isRecycled() ? null : bitmap;
	}

	public void loadImage(String url, ImageView imageView, Object owner, ImageLoaderHandler handler) {
		loadImage(url, imageView, owner, 0, 0, handler);
	}

	public void loadImage(String url, ImageView imageView, Object owner, int width, int height) {
		loadImage(url, imageView, owner, width, height, null);
	}

	/** Loads the image scaled to width x height (0x0: as it is) unless cached, then delivers it. */
	public void loadImage(final String url, ImageView imageView, Object owner, final int width, final int height,
			ImageLoaderHandler handler) {
		final String key = key(url, width, height);
		Request request = new Request(imageView, owner, handler);
		Bitmap cached = getImage(url, width, height);
		if (cached != null) {
			deliver(key, url, cached, width, height, request);
			return;
		}
		List<Request> waiting = pending.get(key);
		if (waiting != null) {
			waiting.add(request);
			return;
		}
		waiting = new ArrayList<Request>();
		waiting.add(request);
		pending.put(key, waiting);
		executor.execute(() -> {
			final Bitmap bitmap = download(url, width, height);
			mainHandler.post(() -> {
				if (bitmap != null)
					cache.put(key, bitmap);
				for (Request r : pending.remove(key))
					deliver(key, url, bitmap, width, height, r);
			});
		});
	}

	private void deliver(String key, String url, Bitmap bitmap, int width, int height, Request r) {
		boolean success = bitmap != null;
		if (success) {
			Set<Object> set = owners.get(key);
			if (set == null)
				owners.put(key, set = new HashSet<Object>());
			set.add(r.owner);
		}
		if (r.imageView != null) {
			if (success)
				r.imageView.setImageBitmap(bitmap);
			if (r.handler != null)
				r.handler.updateImageViewFinish(success, r.imageView, url, bitmap);
		}
		if (r.handler != null)
			r.handler.loadImageFinish(success, url, bitmap, width, height);
	}

	private static Bitmap download(String url, int width, int height) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			Bitmap bitmap;
			try (InputStream in = conn.getInputStream()) {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				conn.disconnect();
			}
			if (bitmap != null && width > 0 && height > 0)
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/** Drops the owner's claim on its images; images nobody claims any more leave the cache. */
	public void releaseCache(Object owner) {
		for (Iterator<Map.Entry<String, Set<Object>>> it = owners.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Set<Object>> e = it.next();
			if (e.getValue().remove(owner) && e.getValue().isEmpty()) {
				cache.remove(e.getKey());
				it.remove();
			}
		}
	}

	public void releaseAllCache() {
		cache.clear();
		owners.clear();
	}
}
