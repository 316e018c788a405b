package fm.qingting.framework.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Bitmaps decoded from drawable resources, kept per owner (a view), or per parent hash so that
 * all rows of one list share them. saveResourceCache keeps only what the owner used since its last
 * save; clearResourceCacheOfOne frees an owner's bitmaps.
 */
public class BitmapResourceCache {
	private static BitmapResourceCache instance;

	private final Map<Object, Map<Integer, Bitmap>> caches = new HashMap<Object, Map<Integer, Bitmap>>();
	private final Map<Object, Set<Integer>> used = new HashMap<Object, Set<Integer>>();

	public static synchronized BitmapResourceCache getInstance() {
		if (instance == null)
			instance = new BitmapResourceCache();
		return instance;
	}

	public Bitmap getResourceCache(Resources res, Object owner, int resId) {
		Map<Integer, Bitmap> cache = caches.get(owner);
		if (cache == null)
			caches.put(owner, cache = new HashMap<Integer, Bitmap>());
		Set<Integer> ids = used.get(owner);
		if (ids == null)
			used.put(owner, ids = new HashSet<Integer>());
		ids.add(resId);
		Bitmap bitmap = cache.get(resId);
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = decode(res, resId);
			cache.put(resId, bitmap);
		}
		return bitmap;
	}

	/** The bitmap shared by every view under the same parent hash. */
	public Bitmap getResourceCacheByParent(Resources res, int parentHash, int resId) {
		return getResourceCache(res, Integer.valueOf(parentHash), resId);
	}

	/** Keeps the owner's bitmaps used since its last save and drops the rest. */
	public void saveResourceCache(Object owner) {
		Map<Integer, Bitmap> cache = caches.get(owner);
		Set<Integer> ids = used.remove(owner);
		if (cache != null && ids != null)
			cache.keySet().retainAll(ids);
	}

	/** Frees one owner's bitmaps (type 0: all of them). */
	public void clearResourceCacheOfOne(Object owner, int type) {
		Map<Integer, Bitmap> cache = caches.remove(owner);
		used.remove(owner);
		if (cache != null)
			for (Bitmap b : cache.values())
				b.recycle();
	}

	public void clearAllResourceCaches() {
		for (Object owner : new HashSet<Object>(caches.keySet()))
			clearResourceCacheOfOne(owner, 0);
	}

	/** Decodes a bitmap resource, or draws any other drawable into a bitmap of its size. */
	private static Bitmap decode(Resources res, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
		if (bitmap != null)
			return bitmap;
		Drawable d = res.getDrawable(resId);
		bitmap = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()),
				Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		d.draw(new Canvas(bitmap));
		return bitmap;
	}
}
