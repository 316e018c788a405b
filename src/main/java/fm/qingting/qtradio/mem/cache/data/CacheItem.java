package fm.qingting.qtradio.mem.cache.data;

/**
 * Base of the entries the memory caches keep.
 */
public class CacheItem {
}
