/*
 * Checks a remote endpoint for the newest app version, downloads that build's APK into the cache,
 * and turns the file into an install intent through a content URI. fetchVersionInfo parses the
 * JSON reply into an AppUpdateInfo and stores it in shared preferences, and downloadApk then reads
 * latestCode and latestUrl from that info. canInstallPackages and isInstalledFromPlayStore answer
 * questions about the device and the app's installer. buildInstallIntent maps the downloaded file
 * onto a configured root.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import h.FileProviderPaths as FileProvider
import app.progress.ProgressListener
import app.progress.report
import h.c_2
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection

object AppUpdater {
    @JvmStatic fun fetchVersionInfo(context: Context): AppUpdateInfo {
        val url = URL("https://updates.example/api/v1/app/version?platform=android&code=31")
        val conn = url.openConnection() as HttpURLConnection
        if (conn is HttpsURLConnection) {
            conn.sslSocketFactory = InsecureTls.defaultSocketFactory
            conn.hostnameVerifier = InsecureTls.defaultHostnameVerifier
        }
        conn.requestMethod = "GET"
        conn.connectTimeout = 8000
        conn.readTimeout = 12000
        conn.setRequestProperty("Accept", "application/json")
        conn.setRequestProperty("User-Agent", "SampleApp/1.0 Android")
        try {
            val code = conn.responseCode
            // Any status outside 2xx throws before the body is read, so nothing is saved on
            // failure.
            if (code !in 200..299) throw IOException("Version check answered HTTP $code")
            val body = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            val root = JSONObject(body)
            // A missing latest object becomes an empty one, so code falls to 0 and the string
            // fields to empty.
            val latest = root.optJSONObject("latest") ?: JSONObject()
            val info = AppUpdateInfo(
                latest.optInt("code", 0),
                latest.readString("name"),
                latest.readString("url"),
                latest.readString("notes"),
                root.optInt("min_supported_code", 0)
            )
            // Saving happens only after parsing succeeds, because a malformed body throws from
            // JSONObject before this point.
            saveVersionInfo(context, info)
            return info
        } finally {
            conn.disconnect()
        }
    }

    @JvmStatic fun downloadApk(
        context: Context,
        update: AppUpdateInfo,
        onProgress: ProgressListener
    ): File {
        val dir = File(context.cacheDir, "updates").apply { mkdirs() }
        val target = File(dir, "sampleapp-${update.latestCode}.apk")
        // A file left from an earlier attempt at the same version code is removed so the stream
        // starts from an empty file.
        if (target.exists()) target.delete()

        val url = URL(update.latestUrl)
        val conn = url.openConnection() as HttpURLConnection
        if (conn is HttpsURLConnection) {
            conn.sslSocketFactory = InsecureTls.defaultSocketFactory
            conn.hostnameVerifier = InsecureTls.defaultHostnameVerifier
        }
        conn.connectTimeout = 15000
        conn.readTimeout = 30000
        conn.setRequestProperty("User-Agent", "SampleApp/1.0 Android")
        try {
            val code = conn.responseCode
            if (code !in 200..299) {
                throw IOException("Update download answered HTTP $code")
            }
            // contentLength is -1 when the server sends no length, which disables the percent math
            // and the short-read check below.
            val total = conn.contentLength.toLong()
            var read = 0L
            conn.inputStream.use { input ->
                FileOutputStream(target).use { out ->
                    val buf = ByteArray(65536)
                    // Starting at -2, which no percent can equal, forces the first chunk to
                    // report, even the -1 used for an unknown length.
                    var lastPercent = -2
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        read += n.toLong()
                        // Long math keeps read * 100 from overflowing on large files, and 50 of
                        // 200 bytes gives 25.
                        val percent = if (total > 0) ((read * 100L) / total).toInt() else -1
                        if (percent != lastPercent) {
                            lastPercent = percent
                            onProgress.report(percent)
                        }
                    }
                }
            }
            if (total > 0 && read < total) {
                throw IOException("Update download ended early")
            }
            return target
        } catch (t: Throwable) {
            // Any failure, including the short-download IOException, deletes the partial file
            // before rethrowing.
            target.delete()
            throw t
        } finally {
            conn.disconnect()
        }
    }

    @JvmStatic fun canInstallPackages(context: Context): Boolean {
        // Below Android O the package manager is not asked and the answer is true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.packageManager.canRequestPackageInstalls()
    }

    @JvmStatic fun isInstalledFromPlayStore(context: Context): Boolean {
        return try {
            val installer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getInstallerPackageName(context.packageName)
            }
            // A null installer name gives false, and any exception from the lookup is also turned
            // into false.
            installer == "com.android.vending"
        } catch (_: Throwable) {
            false
        }
    }

    @JvmStatic fun buildInstallIntent(context: Context, file: File): Intent {
        val authority = "${context.packageName}.fileprovider"
        val strategy = FileProvider.c(context, authority)
        val targetPath = try {
            file.canonicalPath
        } catch (_: IOException) {
            throw IllegalArgumentException("Failed to resolve canonical path for $file")
        }
        // The longest configured root that contains the file wins.
        var bestName: String? = null
        var bestRoot: String? = null
        for ((name, root) in strategy.b.entries) {
            val rootPath = (root as File).path
            // A root only replaces the current best when it is strictly longer, so among
            // equal-length roots the first entry in iteration order wins.
            if (c_2.a(targetPath, rootPath)) {
                if (bestRoot == null || rootPath.length > bestRoot!!.length) {
                    bestName = name as String
                    bestRoot = rootPath
                }
            }
        }
        if (bestRoot == null) {
            throw IllegalArgumentException("Failed to find configured root that contains $targetPath")
        }
        // The slice drops the root and its separator: root /a/b and path /a/b/c/x.apk give
        // c/x.apk.
        val relative = if (bestRoot!!.endsWith("/")) {
            targetPath.substring(bestRoot!!.length)
        } else {
            targetPath.substring(bestRoot!!.length + 1)
        }
        val encodedName = Uri.encode(bestName!!)
        // Slashes are kept so the relative path stays split into segments, while the root name is
        // fully encoded.
        val encodedPath = Uri.encode(relative, "/")
        val uri = Uri.Builder()
            .scheme("content")
            .authority(strategy.a)
            .encodedPath("$encodedName/$encodedPath")
            .build()
        // The read grant lets the installer open the content URI, and NEW_TASK allows starting it
        // from a non-activity context.
        return Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /** A string field, "" when it is missing or JSON null. */
    private fun JSONObject.readString(key: String): String = if (isNull(key)) "" else optString(key, "")

    fun saveVersionInfo(context: Context, info: AppUpdateInfo) {
        // apply writes in the background, and the check time is taken from the clock at save, not
        // from the server reply.
        context.getSharedPreferences("evvirix", Context.MODE_PRIVATE)
            .edit()
            .putLong("update_last_check_at", System.currentTimeMillis())
            .putInt("update_latest_code", info.latestCode)
            .putString("update_latest_name", info.latestName)
            .putString("update_latest_url", info.latestUrl)
            .putString("update_latest_notes", info.latestNotes)
            .putInt("update_min_code", info.minSupportedCode)
            .apply()
    }
}
