/*
 * Builds the media data-source factory for a channel, choosing between a Cronet-backed factory and
 * Media3's DefaultHttpDataSource. createDataSourceFactory resolves the channel's headers. When
 * InsecureTls.isEnabled is true it wraps a default HTTP factory; otherwise it asks
 * getOrCreateCronetEngine for the shared engine and falls back to the default factory when none
 * exists. The engine is built once through reflection and cached in volatile fields guarded by a
 * lock. A failed build is cached too, so later calls go straight to the default stack.
 */
package app.ui2

import android.app.Activity
import android.util.Log
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource
import app.http.InsecureTlsDataSourceFactory
import app.task.MediaSourceFactory
import app.task.NamedThreadFactory
import org.chromium.net.CronetEngine
import java.util.concurrent.Executors

internal object HttpDataSourceProvider {
    /**
     * Both HTTP stacks receive these base headers merged with the channel's referer by
     * StreamHeaders.withReferer.
     */
    private val defaultHeaders = mapOf(
        "Accept" to "*/*",
        "Connection" to "keep-alive",
        "Icy-MetaData" to "1"
    )
    /**
     * One single-thread executor is shared by every Cronet-backed factory this object creates.
     */
    private val executor = Executors.newSingleThreadExecutor(NamedThreadFactory(1))

    @Volatile
    private var cronetEngine: Any? = null
    @Volatile
    private var cronetUnavailable = false
    private val lock = Any()

    fun createDataSourceFactory(activity: Activity, channel: Channel): MediaSourceFactory {
        val headers = StreamHeaders.forChannel(channel)
        val factory: DataSource.Factory = if (InsecureTls.isEnabled(activity)) {
            Log.i("EvviRixHttp", "Insecure TLS on — using DefaultHttpDataSource, Cronet bypassed")
            InsecureTlsDataSourceFactory(createDefaultHttpFactory(headers))
        } else {
            getOrCreateCronetEngine(activity)?.let { engine ->
                d0.c_2(engine as CronetEngine, executor).apply {
                    k = headers.userAgent
                    m = 30000
                    n = 30000
                    p = true
                    j.setRequestProperties(headers.withReferer(defaultHeaders))
                }
            } ?: createDefaultHttpFactory(headers)
        }
        return MediaSourceFactory(activity, factory)
    }

    private fun getOrCreateCronetEngine(activity: Activity): Any? {
        // This is double-checked locking: the fast path reads the volatile fields without the
        // lock. The repeat check inside the lock stops two racing threads from each building an
        // engine.
        if (cronetEngine != null || cronetUnavailable) return cronetEngine
        synchronized(lock) {
            if (cronetEngine != null || cronetUnavailable) return cronetEngine
            val engine = createCronetEngine(activity) ?: run {
                cronetUnavailable = true
                return null
            }
            cronetEngine = engine
            return engine
        }
    }

    private fun createCronetEngine(activity: Activity): Any? {
        return try {
            @Suppress("UNCHECKED_CAST")
            val providers = org.chromium.net.CronetProvider::class.java
                .getMethod("getAllProviders", android.content.Context::class.java)
                .invoke(null, activity) as List<Any>
            // Picks the first provider whose isEnabled returns true. If none is enabled it returns
            // null, which marks Cronet unavailable.
            val provider = providers.firstOrNull { p ->
                org.chromium.net.CronetProvider::class.java.getMethod("isEnabled").invoke(p) as Boolean
            } ?: return null
            val builder = org.chromium.net.CronetProvider::class.java
                .getMethod("createBuilder")
                .invoke(provider)
            val builderClass = builder.javaClass
            builderClass.getMethod("enableHttp2", Boolean::class.javaPrimitiveType).invoke(builder, true)
            builderClass.getMethod("enableQuic", Boolean::class.javaPrimitiveType).invoke(builder, true)
            val engine = builderClass.getMethod("build").invoke(builder)
            // A builder returning some other type is treated like a failure, so the later cast to
            // CronetEngine cannot throw.
            val result: Any? = if (org.chromium.net.CronetEngine::class.java.isInstance(engine)) {
                Log.i("EvviRixHttp", "Cronet HTTP stack enabled (HTTP/2 + QUIC)")
                engine
            } else {
                Log.w("EvviRixHttp", "Cronet builder returned wrong type: ${engine?.javaClass}")
                null
            }
            result
        } catch (t: Throwable) {
            Log.i("EvviRixHttp", "Cronet unavailable, using DefaultHttpDataSource (${t.javaClass.simpleName})")
            null
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private fun createDefaultHttpFactory(headers: StreamHeaders): DefaultHttpDataSource.Factory {
        val factory = DefaultHttpDataSource.Factory()
        factory.setUserAgent(headers.userAgent)
        factory.setAllowCrossProtocolRedirects(true)
        // Without this, a 302 response would turn a POST into a GET on the redirected request.
        factory.setKeepPostFor302Redirects(true)
        factory.setConnectTimeoutMs(30000)
        factory.setReadTimeoutMs(30000)
        @Suppress("UNCHECKED_CAST")
        factory.setDefaultRequestProperties(headers.withReferer(defaultHeaders) as Map<String, String>)
        return factory
    }
}
