package com.zenrevel.hncpro.chatmedia

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.Chat
import com.zenrevel.hncpro.presentation.chat.ChatActivity
import com.zenrevel.hncpro.support.Screens
import com.zenrevel.hncpro.support.TestServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import java.io.FileInputStream

/** Stands for the system document picker's provider: names and sizes the picked files. */
class PickerProvider : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply {
            val file = ChatMedia.picked(uri)
            addRow(arrayOf<Any>(file.name, file.length()))
        }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

/** Helpers for the media, location and push tests. */
object ChatMedia {
    private const val AUTHORITY = "com.zenrevel.hncpro.test.picker"
    private val dir: File get() = File(RuntimeEnvironment.getApplication().cacheDir, "picker").apply { mkdirs() }

    fun picked(uri: Uri) = File(dir, uri.lastPathSegment!!)

    /** A file the picker hands back as a content Uri. */
    fun pickable(name: String, bytes: ByteArray): Uri {
        Robolectric.setupContentProvider(PickerProvider::class.java, AUTHORITY)
        val file = File(dir, name).apply { writeBytes(bytes) }
        val uri = Uri.parse("content://$AUTHORITY/$name")
        // The picked file's bytes, as the provider would stream them.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { FileInputStream(file) }
        return uri
    }

    private val opened = mutableListOf<ActivityController<*>>()

    /** Starts [type] from [intent]; closeAll destroys it, so it leaves the event bus. */
    fun <T : Activity> start(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    /** Opens a chat the way the home lists do: a "Chat" extra. */
    fun openChat(id: String, name: String, type: String = "one_to_one"): ChatActivity =
        start(ChatActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
            .putExtras(Bundle().apply { putParcelable("Chat", Chat(id, name, type = type)) }))

    /** Destroys [screen], as leaving it with Back does. */
    fun close(screen: Activity) = opened.single { it.get() === screen }.pause().stop().destroy()

    fun closeAll() {
        opened.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        opened.clear()
    }

    /** The chat's copy of the picked [name], once the copy (made off the main thread) exists. */
    fun copied(screen: ChatActivity, name: String): File {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            File(screen.filesDir, "chat").listFiles()?.firstOrNull { it.name.endsWith("_$name") }?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("$name was not copied")
    }

    /** Lets the platform thumbnail the clip the chat copies to [path], as it would a real video. */
    fun videoFrames(path: String) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64")
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64")
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000")
        ShadowMediaMetadataRetriever.addFrame(path, 1_000_000L, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888))
    }

    fun list(screen: ChatActivity): RecyclerView = screen.findViewById(R.id.recyclerView)

    fun text(screen: Activity, id: Int): String = screen.findViewById<TextView>(id).text.toString()

    /** Lays [list] out in a 480x400 px box, so its rows are bound. */
    fun layout(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 400)
    }

    fun grant(vararg permissions: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

    fun grantAttachments() = grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** Taps the attachment button, then [option] in the attachment sheet. */
    fun attach(screen: ChatActivity, option: Int) {
        screen.findViewById<View>(R.id.ivAttachments).performClick()
        Screens.alert()!!.findViewById<View>(option)!!.performClick()
    }

    fun download(url: String): ByteArray =
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body()!!.bytes() }

    /** Waits for the newest row of the chat to be the sent (no longer placeholder) message of [type]. */
    fun waitForSent(screen: ChatActivity, type: String) = TestServer.waitFor {
        Screens.messages(screen).firstOrNull()?.let { it.type == type && !it.isStatic && it.id!!.isNotEmpty() } == true
    }.let { Screens.messages(screen)[0] }
}
