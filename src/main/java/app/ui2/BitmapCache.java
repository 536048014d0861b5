/*
 * LRU cache with String keys whose entry size is each Bitmap's byte count, so maxSize is a total
 * byte budget rather than an entry count.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapCache extends LruCache {
    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override // android.util.LruCache
    public int sizeOf(Object key, Object value) {
        String str = (String) key;
        Bitmap bitmap = (Bitmap) value;
        r4.f_2.e(str, "key");
        r4.f_2.e(bitmap, "value");
        return bitmap.getByteCount();
    }
}
