/*
 * Runs one of several background or UI-thread jobs chosen by an integer task id, with four untyped
 * arguments that each branch casts back to the types it expects. Callers build the object with the
 * arguments in the order the chosen branch reads them, then hand it to a handler, executor or
 * runOnUiThread. A wrong order or type is caught only when run executes, as a ClassCastException.
 * Several branches pass work on when they finish: the boot branch posts a second runnable, the
 * catch-up branch dispatches its results to the UI thread, and the state branch queues preview
 * work on the activity's I/O executor. Any id outside the named constants falls through to the
 * stream-switch branch.
 */
package app.ui2

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.media3.exoplayer.ExoPlayer
import app.tasks.PostedTask
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import app.catalog.ChannelCatalog
import app.catalog.ChannelEntity
import app.catalog.ChannelMapper
import app.remote.DeviceApi
import app.task.MediaSourceFactory
import app.tasks.DispatchTask
import com.evvirix.tv.CatchUpActivity
import com.evvirix.tv.MainActivity
import org.json.JSONArray
import org.json.JSONObject

/**
 * One `Runnable` for several background and UI tasks. [task] selects what [run] does, and the
 * four fields carry that task's arguments.
 */
internal class BackgroundTask(
    private val field0: Any?,
    private val field1: Any?,
    private val field2: Any?,
    private val field3: Any?,
    private val task: Int,
) : Runnable {

    /**
     * Takes the activity first but stores the context as field0 and the activity as field1, which
     * is the layout the catch-up and channel-saving branches read. Because Activity is more
     * specific than Any?, a call with (Activity, Context, …) picks this constructor over the
     * primary one.
     */
    constructor(activity: Activity, context: Context, field2: Any?, field3: Any?, task: Int) :
        this(context, activity, field2, field3, task)

    /**
     * Generic casts such as Map<Int, ArchiveState> or List<Playlist> check only the raw type at
     * run time, so wrong element types would surface later, where the elements are used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (task) {
            BOOT_START -> {
                val context = field0 as Context
                val handler = field1 as Handler
                val intent = field2 as Intent
                // This branch does not finish the pending broadcast result. It is passed to the
                // follow-up runnable along with the context, intent and overlay objects.
                val finish = field3 as BroadcastReceiver.PendingResult
                val appContext = context.applicationContext
                val manager = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val view = View(appContext)
                // A 1x1, non-focusable, non-touchable overlay; if it is refused the start goes ahead without it.
                val overlayLayoutParams = WindowManager.LayoutParams(1, 1, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT)
                // Records whether the overlay window was actually added, because that decides the
                // posting delay below. Any throwable from addView counts as a refusal.
                val canDrawOverlays = try {
                    manager.addView(view, overlayLayoutParams)
                    true
                } catch (error: Throwable) {
                    Log.w("EvviRixBoot", "Overlay refused; falling back to the plain start", error)
                    false
                }
                // With the overlay in place the follow-up is posted after 500 ms; without it, the
                // delay is 0 and the follow-up runs on the handler's next turn.
                handler.postDelayed(
                    BackgroundTask2(context, intent, handler, canDrawOverlays, manager, view, finish),
                    if (canDrawOverlays) 500L else 0L,
                )
            }
            LOAD_CATCH_UP -> {
                val activity = field1 as CatchUpActivity
                val context = field0 as Context
                val playlist = field2 as Playlist
                val archiveStates = field3 as Map<Int, ArchiveState>
                // If the catalog query or the conversion fails, the branch goes on with no
                // channels and dispatches an empty list to the activity.
                val channels = runCatching {
                    CatalogChannels.toChannels(
                        context,
                        ChannelCatalog.queryChannels(context, playlist.id, "live", null, null, Int.MAX_VALUE, null),
                    )
                }.getOrElse { emptyList() }
                val entries = ArrayList<ArchivedChannel>()
                for (channel in channels) {
                    // The stream id is the last path segment of the URL, without its extension.
                    val path = channel.url.substringBefore('?').substringBefore('#').trimEnd('/')
                    // With no slash, substringAfterLast returns the whole path, so a bare
                    // "1234.ts" still yields "1234".
                    val fileName = path.substringAfterLast('/', path).substringBefore('.')
                    // Names such as "abc" or "12a" give no id. An all-digit name too large for
                    // Int, such as "99999999999", makes toIntOrNull return null, so that channel
                    // is skipped.
                    val streamId = if (fileName.isNotEmpty() && fileName.all { it.isDigit() }) {
                        fileName.toIntOrNull()
                    } else {
                        null
                    }
                    val entry = if (streamId != null) {
                        val state = archiveStates[streamId]
                        // A channel is listed only when the archive map has its stream id and
                        // marks it archived. The days value is copied from that state.
                        if (state != null && state.archived) {
                            ArchivedChannel(channel, streamId, state.days)
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                    if (entry != null) {
                        entries.add(entry)
                    }
                }
                // The list is built entirely on the calling thread and handed over only once it is
                // complete.
                activity.runOnUiThread(DispatchTask(activity, entries, 4))
            }
            SAVE_PLAYLISTS -> {
                val playlists = field0 as List<Playlist>
                val activity = field1 as MainActivity
                val activeId = field2 as String
                val defaultId = field3 as String
                // Only playlist metadata is serialized. The playlists' channels are not written
                // here; channels are stored through ChannelCatalog.
                val array = JSONArray()
                for (playlist in playlists) {
                    val json = JSONObject().put("id", playlist.id).put("name", playlist.name)
                        .put("sourceUrl", playlist.sourceUrl).put("type", playlist.type).put("loadedAt", playlist.loadedAt)
                        .put("lastError", playlist.lastError).put("lastErrorKind", playlist.lastErrorKind)
                        .put("lastAttemptAt", playlist.lastAttemptAt).put("failureCount", playlist.failureCount)
                        .put("partialLoad", playlist.partialLoad).put("epgUrl", playlist.epgUrl)
                        .put("hideStreamInfo", playlist.hideStreamInfo)
                    val account = playlist.account
                    val accountJson = if (account != null) {
                        JSONObject().put("username", account.username).put("status", account.status)
                            .put("exp_date", account.expDate as Any?).put("created_at", account.createdAt as Any?)
                            .put("max_connections", account.maxConnections as Any?).put("active_cons", account.activeConnections as Any?)
                            .put("auth", account.authenticated).put("message", account.message)
                            .put("server_time_now", account.serverTimeNow as Any?)
                    } else {
                        null
                    }
                    // When a playlist has no account, putting null leaves no "account" key in that
                    // playlist's object.
                    array.put(json.put("account", accountJson))
                }
                // apply() commits to memory at once and writes to disk in the background. All
                // three keys go into one edit, so they are stored together.
                activity.getSharedPreferences("evvirix", Context.MODE_PRIVATE).edit()
                    .putString("playlists_v2", array.toString()).putString("active_playlist_id", activeId)
                    .putString("default_playlist_id", defaultId).apply()
            }
            SAVE_CHANNELS -> {
                val activity = field1 as MainActivity
                val applicationContext = field0 as Context
                val playlist = field2 as String
                val channels = field3 as List<Channel>
                // Any exception from replaceChannels is swallowed. The follow-up is posted to the
                // main handler only when the replacement succeeded.
                val saved = runCatching {
                    ChannelCatalog.replaceChannels(applicationContext, playlist, channels)
                }
                if (saved.isSuccess) {
                    activity.mainHandler.post(PlaylistSavedTask(activity, playlist, 0))
                }
            }
            ACK_BROADCAST -> {
                val activity = field0 as MainActivity
                val deviceNumber = field1 as String
                val message = field2 as ServerMessage
                val deviceSecret = field3 as String
                // Every failure is captured here. Only an ApiException with status 403 is logged;
                // success and all other failures produce no output.
                val failure = runCatching {
                    DeviceApi(activity.getAccount().baseUrl, null, 1).ackMessage(deviceNumber, message.id, deviceSecret)
                }.exceptionOrNull()
                if (failure is ApiException && failure.statusCode == 403) {
                    Log.w("EvviRix", "message ack refused for ${message.id}: ${failure.message}")
                }
            }
            PERSIST_STATE -> {
                val activity = field0 as MainActivity
                val playlists = field1 as ArrayList<Playlist>
                val activeId = field2 as String
                val defaultId = field3 as String
                val existing = activity.playlists
                // The whole merge is skipped once the activity is finishing or destroyed, so a
                // late run does not touch a dead activity.
                if (!activity.isDestroyed && !activity.isFinishing) {
                    // The old entries are copied before the list is cleared. The activity's own
                    // list object is refilled in place, and each previous entry is then passed to
                    // savePlaylist.
                    val old = existing.toList()
                    existing.clear()
                    existing.addAll(playlists)
                    old.forEach(activity::savePlaylist)
                    // Loaded ids only fill in blanks. Ids the activity already holds take
                    // precedence over the stored ones.
                    if (activity.activePlaylistId.isBlank()) activity.activePlaylistId = activeId
                    if (activity.defaultPlaylistId.isBlank()) activity.defaultPlaylistId = defaultId
                    var changed = false
                    if (existing.isNotEmpty()) {
                        // Example: with A (has an error, has channels), B (no error, no channels)
                        // and C (no error, has channels), C becomes the default. If no playlist
                        // has channels, the first one is used.
                        if (activity.defaultPlaylistId.isBlank() || activity.findSourceById(activity.defaultPlaylistId) == null) {
                            val appContext = activity.applicationContext
                            val preferredTarget = existing.firstOrNull { it.lastError.isBlank() && ChannelCatalog.hasChannels(appContext, it.id) }
                                ?: existing.firstOrNull { ChannelCatalog.hasChannels(appContext, it.id) }
                                ?: existing.first()
                            activity.defaultPlaylistId = preferredTarget.id
                            changed = true
                        }
                        // The active id is checked after the default has been fixed, so a missing
                        // or unknown active id falls back to the default chosen just above.
                        if (activity.activePlaylistId.isBlank() || activity.findSourceById(activity.activePlaylistId) == null) {
                            activity.activePlaylistId = activity.defaultPlaylistId
                            changed = true
                        }
                    } else {
                        // An empty list clears both ids, even ids filled in from storage above.
                        // This leaves changed false, so state is persisted only if the activity is
                        // already dirty.
                        activity.defaultPlaylistId = ""
                        activity.activePlaylistId = ""
                    }
                    activity.autoRefresh = false
                    // The id "empty" marks that no real playlist is current. Only then is a
                    // playlist and a first channel chosen here.
                    if (activity.currentPlaylist.id == "empty") {
                        val preferred = activity.findSourceById(activity.defaultPlaylistId)
                            ?: activity.findSourceById(activity.activePlaylistId)
                            ?: existing.firstOrNull()
                        // When nothing can be found, a placeholder with id "empty" is installed,
                        // so this block runs again on the next merge.
                        val selected = if (preferred == null) Playlist("empty", "No playlist", emptyList<Channel>(), "", "m3u", false, "", false, 0) else preferred.also {
                            activity.activePlaylistId = it.id
                            if (activity.defaultPlaylistId.isBlank()) activity.defaultPlaylistId = it.id
                        }
                        activity.currentPlaylist = selected
                        // First channel of the current playlist, read straight from the catalog.
                        val database = ChannelCatalog.getDatabase(activity.applicationContext)
                        // The query takes one bind argument. It returns at most one row, the
                        // lowest orderIndex for that playlist, and no row when the playlist has no
                        // channels.
                        val query = RoomSQLiteQuery.acquire(
                            "SELECT * FROM channels WHERE playlistId = ? ORDER BY orderIndex LIMIT 1",
                            1,
                        )
                        query.bindString(1, activity.currentPlaylist.id)
                        // Room's check throws if this blocking read happens inside a suspending
                        // transaction.
                        database.assertNotSuspendingTransaction()
                        val cursor = database.query(query)
                        val firstChannel = try {
                            // Every column is looked up before the row is read, so a missing
                            // column throws even for an empty result. The finally block still
                            // closes the cursor and releases the query in that case.
                            val rowIdIndex = getColumnIndexOrThrow(cursor, "rowId")
                            val playlistIdIndex = getColumnIndexOrThrow(cursor, "playlistId")
                            val channelIdIndex = getColumnIndexOrThrow(cursor, "channelId")
                            val kindIndex = getColumnIndexOrThrow(cursor, "kind")
                            val categoryNameIndex = getColumnIndexOrThrow(cursor, "categoryName")
                            val nameIndex = getColumnIndexOrThrow(cursor, "name")
                            val nameLowerIndex = getColumnIndexOrThrow(cursor, "nameLower")
                            val urlIndex = getColumnIndexOrThrow(cursor, "url")
                            val logoIndex = getColumnIndexOrThrow(cursor, "logo")
                            val tvgIdIndex = getColumnIndexOrThrow(cursor, "tvgId")
                            val descriptionIndex = getColumnIndexOrThrow(cursor, "description")
                            val numberIndex = getColumnIndexOrThrow(cursor, "number")
                            val orderIndexIndex = getColumnIndexOrThrow(cursor, "orderIndex")
                            val ratingIndex = getColumnIndexOrThrow(cursor, "rating")
                            val addedTsIndex = getColumnIndexOrThrow(cursor, "addedTs")
                            val drmSchemeIndex = getColumnIndexOrThrow(cursor, "drmScheme")
                            val drmLicenseIndex = getColumnIndexOrThrow(cursor, "drmLicense")
                            val userAgentIndex = getColumnIndexOrThrow(cursor, "userAgent")
                            val refererIndex = getColumnIndexOrThrow(cursor, "referer")
                            if (cursor.moveToFirst()) {
                                ChannelEntity(
                                    cursor.getLong(rowIdIndex),
                                    cursor.getString(playlistIdIndex),
                                    cursor.getString(channelIdIndex),
                                    cursor.getString(kindIndex),
                                    cursor.getString(categoryNameIndex),
                                    cursor.getString(nameIndex),
                                    cursor.getString(nameLowerIndex),
                                    cursor.getString(urlIndex),
                                    cursor.getString(logoIndex),
                                    cursor.getString(tvgIdIndex),
                                    cursor.getString(descriptionIndex),
                                    cursor.getInt(numberIndex),
                                    cursor.getInt(orderIndexIndex),
                                    cursor.getDouble(ratingIndex),
                                    cursor.getLong(addedTsIndex),
                                    cursor.getString(drmSchemeIndex),
                                    cursor.getString(drmLicenseIndex),
                                    cursor.getString(userAgentIndex),
                                    cursor.getString(refererIndex),
                                )
                            } else {
                                null
                            }
                        } finally {
                            cursor.close()
                            query.release()
                        }
                        // An empty playlist, or the placeholder, leaves the current channel null.
                        activity.currentChannel = firstChannel?.let { ChannelMapper.toChannel(it) }
                    }
                    // dirty is cleared before persistState is called, and persisting happens when
                    // ids were reassigned or the activity was already dirty.
                    if (changed || activity.dirty) {
                        activity.dirty = false
                        activity.persistState()
                    }
                    activity.applyLayoutMode()
                    activity.refreshEpg()
                    val prefetch = activity.logoPrefetch
                    if (prefetch != null) {
                        // The prefetch is detached before its work is cancelled.
                        activity.logoPrefetch = null
                        prefetch.cancelAll()
                    }
                    MainActivity.reloadPlaylist(activity)
                    val previewContext = activity.applicationContext
                    // Skips the demo playlist, ids with the reserved prefix and playlists without
                    // a source URL. Only the remaining playlists are passed on for preview work.
                    val previewTargets = ArrayList<Playlist>().apply {
                        existing.forEach { playlist ->
                            if (!playlist.id.startsWith("laratv-") &&
                                playlist.id != "demo-playlist" &&
                                !playlist.sourceUrl.isBlank()
                            ) {
                                add(playlist)
                            }
                        }
                    }
                    if (previewTargets.isNotEmpty()) {
                        // No work is queued when every playlist was filtered out.
                        activity.ioExecutor.execute(PostedTask(previewTargets, activity, previewContext, 13))
                    }
                }
            }
            VERIFY_PIN -> {
                val entered = field0 as EditText
                val callback = field1 as Function3<Any?, Any?, Any?, Any?>
                // The stored order (edit text, callback, dialog, error view) differs from
                // submitPin's parameter order, so the fields are reordered here.
                ParentalControls.submitPin(field2 as AlertDialog, entered, field3 as TextView, callback)
            }
            // Any other task id switches the stream.
            else -> {
                val controller = field0 as PlayerController
                val player = field1 as ExoPlayer
                val channel = field2 as Channel
                val provider = field3 as MediaSourceFactory
                // The switch goes ahead only if the controller still holds this same player
                // instance and its channelUrl equals the channel's id. Otherwise, such as after a
                // newer switch, the request does nothing.
                if (controller.exoPlayer === player && controller.channelUrl == channel.id) {
                    // The URL is trimmed before the media source is built. The source is set,
                    // prepared and started in that order.
                    val mediaSource = controller.buildMediaSource(channel.url.trim(), provider, channel)
                    player.setMediaSource(mediaSource)
                    player.prepare()
                    player.play()
                }
            }
        }
    }

    /**
     * The stream switch has no constant: any id from 7 upward, or below 0, reaches the else
     * branch.
     */
    private companion object {
        /** Adds a 1x1 overlay window, then posts the boot start. */
        const val BOOT_START = 0

        /** Matches a playlist's live channels with the provider's catch-up archive states. */
        const val LOAD_CATCH_UP = 1

        /** Writes the playlist list and the active and default playlist ids to shared preferences. */
        const val SAVE_PLAYLISTS = 2

        /** Stores a playlist's channels, then posts the follow-up to the main handler. */
        const val SAVE_CHANNELS = 3

        /** Acknowledges one server message; a refused ack is only logged. */
        const val ACK_BROADCAST = 4

        /** Merges a loaded playlist list into the activity and picks the default and active playlists. */
        const val PERSIST_STATE = 5

        /** Checks the entered parental PIN. */
        const val VERIFY_PIN = 6
    }
}
