/*
 * Loads remote thumbnails into ImageViews through three layers: a bitmap cache in memory, image
 * files on disk named by a hash of the URL, and an HTTP download. A negative cache of URLs that
 * failed, kept with their timestamps, makes later requests skip them. displayImage runs on the
 * caller's thread and clears or fills the view at once. On a miss it adds the view to a waiting
 * list for that key and submits a PlaylistJob to the three-thread pool only for the first request
 * of that key. loadNegativeCache must run before the negative cache is read, and both shouldLoad
 * and displayImage call it first.
 */
package app.ui2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.evvirix.tv.R
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Collections
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal object ImageLoader {
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val decodeExecutor: ExecutorService = Executors.newFixedThreadPool(3)
    /**
     * The cache is given a budget of 8 MiB (8 * 1024 * 1024).
     */
    @JvmField val bitmapCache = BitmapCache(8 * 1024 * 1024)
    /**
     * A key is in this set while its job is queued or running; add returning false is what stops a
     * second job for the same URL.
     */
    @JvmField val pendingUrls: ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet()
    @JvmField val pendingCallbacks = ConcurrentHashMap<String, MutableList<ThumbnailHolder>>()
    /**
     * Maps a URL to the time it was recorded, in epoch milliseconds; the file loader drops entries
     * older than NEG_TTL_MS (7 days).
     */
    @JvmField val negativeCache = ConcurrentHashMap<String, Long>()

    private const val NEG_TTL_MS = 7L * 24 * 60 * 60 * 1000
    private const val NEG_MAX_ENTRIES = 4000
    @Volatile var negativeCacheLoaded = false
    @Volatile var negativeCacheDirty = false
    @Volatile @JvmField var negativeCacheFile: File? = null

    val unsupportedExtensions = setOf(
        ".svg", ".svgz", ".ico", ".tif", ".tiff", ".avif", ".heic", ".heif"
    )

    fun isUnsupportedExtension(url: String): Boolean {
        // The fragment and query are removed before the check, so "a.svg?v=2#x" counts as .svg but
        // "a.png?fmt=.svg" does not.
        val path = url
            .substringBefore('#')
            .substringBefore('?')
            .lowercase(Locale.US)
        return unsupportedExtensions.any { path.endsWith(it) }
    }

    /**
     * Decodes the file at a reduced size, so the larger side is at most 256 px. It returns null
     * when the first bounds-only pass finds no valid dimensions.
     */
    fun decodeSampledBitmap(path: String): Bitmap? {
        val targetSize = 256
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) return null

        var sampleSize = 1
        // The sample size doubles until both sides fit within 256 px. For a 1000x600 image, size 2
        // gives 500x300, which is still too large, and size 4 gives 250x150, so decoding uses 4.
        while (options.outWidth / sampleSize > targetSize ||
            options.outHeight / sampleSize > targetSize
        ) {
            sampleSize *= 2
        }

        return BitmapFactory.Options().apply {
            inSampleSize = sampleSize
            inPreferredConfig = Bitmap.Config.ARGB_8888
            inMutable = false
        }.let { BitmapFactory.decodeFile(path, it) }
    }

    @JvmStatic fun downloadImage(context: Context, url: String): DownloadResult {
        val dir = File(context.cacheDir, "img").apply { mkdirs() }
        // The disk file name is the lowercase hex MD5 of the URL, so the same URL always maps to
        // the same file in cacheDir/img.
        val hash = MessageDigest.getInstance("MD5").digest(url.toByteArray())
            .joinToString("") { "%02x".format(it) }
        val file = File(dir, hash)
        if (file.exists() && file.length() > 0) {
            val bitmap = decodeSampledBitmap(file.absolutePath)
            if (bitmap != null) {
                // A cache hit refreshes the file's modified time; a file that exists but will not
                // decode is deleted and downloaded again.
                file.setLastModified(System.currentTimeMillis())
                return DownloadResult(bitmap, isHardFailure = false)
            }
            file.delete()
        }
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 8000
            readTimeout = 12000
            setRequestProperty("User-Agent", "VLC/3.0.20 LibVLC/3.0.20")
            setRequestProperty("Accept", "image/*")
            instanceFollowRedirects = true
        }
        InsecureTls.configure(connection)
        return try {
            val code = connection.responseCode
            // Only 404 and 410 count as hard failures. Other non-2xx codes, write errors and IO
            // errors are reported as soft failures or thrown, so they can be tried again.
            if (code !in 200..299) {
                val hard = code == 404 || code == 410
                return DownloadResult(null, isHardFailure = hard)
            }
            try {
                FileOutputStream(file).use { out -> connection.inputStream.use { it.copyTo(out) } }
            } catch (error: Exception) {
                file.delete()
                return DownloadResult(null, isHardFailure = false)
            }
            val bitmap = decodeSampledBitmap(file.absolutePath)
            if (bitmap == null) {
                // The bytes arrived but are not an image BitmapFactory can decode, so the file is
                // removed and the failure is marked hard.
                file.delete()
                DownloadResult(null, isHardFailure = true)
            } else DownloadResult(bitmap, isHardFailure = false)
        } finally {
            connection.disconnect()
        }
    }

    fun loadNegativeCache(context: Context) {
        // Double-checked locking: the volatile flag skips the lock once loading is done. The flag
        // is set even when reading fails, so the file is read at most once per process.
        if (negativeCacheLoaded) return
        synchronized(this) {
            if (negativeCacheLoaded) return
            val file = File(context.cacheDir, "img-negative.txt").also { negativeCacheFile = it }
            if (file.exists()) {
                try {
                    val cutoff = System.currentTimeMillis() - NEG_TTL_MS
                    var expired = 0
                    var malformed = 0
                    // Each line is "<timestamp>\t<url>".
                    file.useLines { lines ->
                        for (line in lines) {
                            val tab = line.indexOf('\t')
                            if (tab <= 0) { malformed++; continue }
                            val ts = line.substring(0, tab).toLongOrNull()
                            val url = line.substring(tab + 1).trim()
                            if (ts == null || ts < cutoff || url.isEmpty()) {
                                // A line without a tab, or whose tab is the first character,
                                // counts as malformed. A line with an unparsable timestamp or an
                                // empty URL also counts as malformed, unless its timestamp has
                                // already expired, in which case it counts as expired.
                                if (ts != null && ts < cutoff) expired++ else malformed++
                                continue
                            }
                            negativeCache[url] = ts
                        }
                    }
                    // Any dropped line, or more than 4000 entries, makes the file be rewritten on
                    // the pool thread without the bad lines, so the caller does not wait for file
                    // output.
                    val rewrite = negativeCache.size > NEG_MAX_ENTRIES || malformed > 0 || expired > 0
                    if (rewrite) {
                        decodeExecutor.execute { saveNegativeCache(file) }
                    }
                } catch (ignored: Throwable) {
                }
            }
            negativeCacheLoaded = true
        }
    }

    fun saveNegativeCache(file: File) {
        // Above the cap the oldest entries go until 3000 remain: with 4500 entries, 4500 - 3000 =
        // 1500 are removed.
        if (negativeCache.size > NEG_MAX_ENTRIES) {
            negativeCache.entries
                .sortedBy { it.value }
                .take(negativeCache.size - NEG_MAX_ENTRIES * 3 / 4)
                .forEach { negativeCache.remove(it.key) }
        }
        // Entries are written oldest first, one "<timestamp>\t<url>" per line, the same format the
        // loader parses; write errors are ignored.
        val payload = negativeCache.entries
            .sortedBy { it.value }
            .joinToString("\n", postfix = "\n") { "${it.value}\t${it.key}" }
        try { file.writeText(payload) } catch (ignored: Throwable) {}
    }

    fun shouldLoad(context: Context, url: String?): Boolean {
        // This is the same trimmed-key, extension and negative-cache check as displayImage, but
        // with no view involved and no network work started.
        val key = url?.trim().orEmpty()
        if (key.isEmpty() || isUnsupportedExtension(key)) return false
        val ctx = context.applicationContext
        loadNegativeCache(ctx)
        return !negativeCache.containsKey(key)
    }

    fun displayImage(
        imageView: ImageView,
        url: String?,
        onResult: ((Boolean) -> Any?)? = null
    ) {
        val key = url?.trim().orEmpty()
        // The trimmed key is stored on the view as a tag before any early return, so the view
        // always carries its most recent request.
        imageView.setTag(R.style.AppTheme_Launch, key)

        loadNegativeCache(imageView.context.applicationContext)
        if (key.isEmpty() || isUnsupportedExtension(key) || negativeCache.containsKey(key)) {
            imageView.setImageDrawable(null)
            onResult?.invoke(false)
            return
        }
        val cached = bitmapCache.get(key) as Bitmap?
        if (cached != null) {
            imageView.setImageBitmap(cached)
            onResult?.invoke(true)
            return
        }
        // On a miss the view is cleared right away, so a recycled view does not keep showing the
        // previous URL's bitmap while loading.
        imageView.setImageDrawable(null)

        val context = imageView.context.applicationContext
        // Every view that asks for the same key is added to one list; the list is wrapped as
        // synchronized because several threads may add to it.
        val callbacks = pendingCallbacks.getOrPut(key) { Collections.synchronizedList(ArrayList()) }
        callbacks.add(ThumbnailHolder(imageView, onResult))

        if (pendingUrls.add(key)) {
            decodeExecutor.execute(PlaylistJob(context, key))
        }
    }
}
