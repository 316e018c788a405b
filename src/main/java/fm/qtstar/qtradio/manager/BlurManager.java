package fm.qtstar.qtradio.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Blurs part of a bitmap on a background thread with a box blur, keeps the result under a key
 * (the picture's url) and tells every listener on the main thread when one is ready. Views ask
 * for the result again on their next draw.
 */
public class BlurManager {

	public interface IImageBluredListener {
		void onBlurFinished();
	}

	/**
	 * The source is shrunk by this factor before blurring; the views scale the result up again.
	 */
	private static final int SCALE = 4;
	private static final int RADIUS = 3;
	private static final int PASSES = 3;

	private static BlurManager instance;

	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private final Set<String> mPending = new HashSet<String>();
	private final List<IImageBluredListener> mListeners = new ArrayList<IImageBluredListener>();
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static BlurManager getInstance() {
		if (instance == null)
			instance = new BlurManager();
		return instance;
	}

	public void addListener(IImageBluredListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(IImageBluredListener listener) {
		mListeners.remove(listener);
	}

	public Bitmap getBluredBitmap(String key) {
		return getBluredBitmap(key, false);
	}

	/**
	 * whole selects the blurs of whole pictures, kept apart from the band blurs of the same url.
	 */
	public Bitmap getBluredBitmap(String key, boolean whole) {
		return mCache.get(cacheKey(key, whole));
	}

	public void blurBitmap(Bitmap source, Bitmap mask, Rect rect, String key, int topOffset) {
		blurBitmap(source, mask, rect, key, topOffset, false);
	}

	/**
	 * Blurs rect of source. The result is topOffset source pixels taller than rect, with the blur
	 * at its bottom, and mask (if any) is drawn over all of it. A request already running for the
	 * key is not repeated.
	 */
	public void blurBitmap(Bitmap source, final Bitmap mask, Rect rect, String key, int topOffset, boolean whole) {
		final String k = cacheKey(key, whole);
		if (mPending.contains(k) || mCache.get(k) != null)
			return;
		mPending.add(k);
		final int w = Math.max(1, rect.width() / SCALE);
		final int h = Math.max(1, rect.height() / SCALE);
		final int offset = topOffset / SCALE;
		// The region is copied on this thread, so the source may be recycled afterwards.
		final Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(small).drawBitmap(source, rect, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				int[] pixels = new int[w * h];
				small.getPixels(pixels, 0, w, 0, 0, w, h);
				for (int i = 0; i < PASSES; i++) {
					boxBlur(pixels, w, h, true);
					boxBlur(pixels, w, h, false);
				}
				final Bitmap result = Bitmap.createBitmap(w, h + offset, Bitmap.Config.ARGB_8888);
				result.setPixels(pixels, 0, w, 0, offset, w, h);
				if (mask != null)
					new Canvas(result).drawBitmap(mask, null, new Rect(0, 0, w, h + offset), null);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mPending.remove(k);
						mCache.put(k, result);
						for (IImageBluredListener listener : new ArrayList<IImageBluredListener>(mListeners))
							listener.onBlurFinished();
					}
				});
			}
		});
	}

	private static String cacheKey(String key, boolean whole) {
		return whole ? "whole:" + key : key;
	}

	/**
	 * One pass of a running-sum box blur of width 2*RADIUS+1 along rows or columns; edges repeat
	 * the border pixel.
	 */
	private static void boxBlur(int[] pixels, int w, int h, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int step = horizontal ? 1 : w;
		int[] line = new int[len];
		int div = 2 * RADIUS + 1;
		for (int l = 0; l < lines; l++) {
			int start = horizontal ? l * w : l;
			for (int i = 0; i < len; i++)
				line[i] = pixels[start + i * step];
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -RADIUS; i <= RADIUS; i++) {
				int c = line[Math.max(0, Math.min(len - 1, i))];
				a += c >>> 24;
				r += (c >> 16) & 0xff;
				g += (c >> 8) & 0xff;
				b += c & 0xff;
			}
			for (int i = 0; i < len; i++) {
				pixels[start + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
				int out = line[Math.max(0, i - RADIUS)];
				int in = line[Math.min(len - 1, i + RADIUS + 1)];
				a += (in >>> 24) - (out >>> 24);
				r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}
}
