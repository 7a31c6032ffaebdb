package ads.mediation;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A class holds most recently used objects internally, evicting the least recently
 * used item if needed.
 *
 * @param <T>
 *            The type of the unique identifier for each item in the cache.
 * @param <Y>
 *            The type of item in the cache.
 */
public class LruCache<T, Y> {
    /**
     * accessOrder true means get and put move an entry to the end. Iteration therefore starts at
     * the least recently used entry.
     */
    private final LinkedHashMap<T, Y> cache = new LinkedHashMap<T, Y>(
            100 /* initialCapacity */,
            0.75f /* loadFactor */,
            true /* accessOrder */);

    private final int initialMaxSize;

    private int maxSize;
    private int currentSize = 0;

    public LruCache(int size) {
        this.initialMaxSize = size;
        this.maxSize = size;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public Y get(T key) {
        return cache.get(key);
    }

    public Y put(T key, Y item) {
        final int itemSize = getItemSize(item);
        // An item whose size is at least maxSize is never stored. It is reported as evicted, null
        // is returned, and any older value under the key stays.
        if (itemSize >= maxSize) {
            onItemEvicted(key, item);
            return null;
        }

        final Y result = cache.put(key, item);
        if (item != null) {
            // Sizes are summed per item. With the default size of 1 and maxSize 3, a fourth
            // distinct put evicts the oldest entry.
            currentSize += getItemSize(item);
        }
        if (result != null) {
            currentSize -= getItemSize(result);
        }

        evictToMaxSize();
        return result;
    }

    public Y remove(T key) {
        final Y value = cache.remove(key);
        if (value != null) {
            currentSize -= getItemSize(value);
        }
        return value;
    }

    public void evictAll() {
        trimToSize(0);
    }

    protected int getItemSize(Y item) {
        return 1;
    }

    /**
     * Called for each entry removed by trimming, and for items too large to store. It is not
     * called for explicit removal.
     */
    protected void onItemEvicted(T key, Y item) { }

    protected void trimToSize(int maxSize) {
        Map.Entry<T, Y> last;
        Iterator<Map.Entry<T, Y>> cacheIterator;
        while (currentSize > maxSize) {
            cacheIterator = cache.entrySet().iterator();
            // The first entry in iteration order is the least recently used one.
            last = cacheIterator.next();
            final Y toRemove = last.getValue();
            currentSize -= getItemSize(toRemove);
            final T key = last.getKey();
            cache.remove(key);

            onItemEvicted(key, toRemove);
        }
    }

    private void evictToMaxSize() {
        trimToSize(maxSize);
    }
}
