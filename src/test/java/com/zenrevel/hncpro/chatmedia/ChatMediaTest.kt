/*
 * Covers sending images, videos, documents, camera photos and recorded audio from ChatActivity,
 * and playing media in message rows and in MessageDetailActivity. Each picker or camera intent the
 * chat starts is captured with Robolectric, and a result is fed back through receiveResult,
 * usually carrying a content Uri from ChatMedia.pickable. The test then waits for the sent row to
 * replace its placeholder, checks the message other's socket receives, and downloads the uploaded
 * content to compare bytes. Screens opened through ChatMedia are recorded, so tearDown's closeAll
 * can destroy them before other's socket is closed and the app is reset.
 */
package com.zenrevel.hncpro.chatmedia

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.chat.AudioRecorderActivity
import com.zenrevel.hncpro.presentation.chat.MessageDetailActivity
import com.zenrevel.hncpro.support.Screens
import com.zenrevel.hncpro.support.TestServer
import com.zenrevel.hncpro.support.TestUser
import io.socket.client.Socket
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ChatMediaTest {

    private lateinit var me: TestUser
    private lateinit var other: TestUser
    /**
     * other's socket, opened in setUp; every test reads the messages it receives.
     */
    private lateinit var socket: Socket

    @Before
    fun setUp() {
        me = TestServer.newUser("Media Me")
        other = TestServer.newUser("Media Other")
        Screens.signInConnected(me)
        socket = TestServer.socketFor(other)
        // Storage, camera and coarse location are granted up front; RECORD_AUDIO is granted only
        // by the audio tests.
        ChatMedia.grantAttachments()
    }

    @After
    fun tearDown() {
        // Screens are destroyed first, in reverse order of opening, so none is still subscribed
        // when the socket closes and the app resets.
        ChatMedia.closeAll()
        socket.disconnect()
        TestServer.resetApp()
    }

    @Test
    fun pickedImageIsUploadedSentAsItsUrlAndOpensInTheDetailScreen() {
        val got = Screens.received(socket, "new_message")
        val screen = ChatMedia.openChat(other.id, other.name)
        TestServer.waitFor { !screen.isLoading }
        // A 2048-byte payload; after upload it is downloaded and compared byte for byte.
        val bytes = ByteArray(2048) { (it % 251).toByte() }

        ChatMedia.attach(screen, R.id.llImage)
        // The image option starts a document picker for a result, which Robolectric records
        // without launching.
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(ChatMedia.pickable("photo.png", bytes)))

        // waitForSent returns the newest row once it is an image that is no longer a placeholder
        // and has an id; a count of 1 shows the placeholder was replaced, not joined by a second
        // row.
        val sent = ChatMedia.waitForSent(screen, "image")
        assertEquals(1, Screens.messages(screen).size)
        TestServer.waitFor { got.isNotEmpty() }
        val message = got[0].getJSONObject("message")
        assertEquals("image", message.getString("type"))
        assertEquals(sent.content, message.getString("content"))
        // The uploaded file name keeps the picked name after an underscore.
        assertEquals(true, message.getString("filename").endsWith("_photo.png"))
        assertArrayEquals(bytes, ChatMedia.download(message.getString("content")))

        // A tap on the sent image opens it in the detail screen.
        val list = ChatMedia.list(screen)
        // Layout binds row 0 so its image view can be tapped.
        ChatMedia.layout(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivContentImage).performClick()
        val detailIntent = shadowOf(screen).nextStartedActivity
        assertEquals(MessageDetailActivity::class.java.name, detailIntent.component!!.className)
        val detail = ChatMedia.start(MessageDetailActivity::class.java, detailIntent)
        // The detail screen shows the image pane and hides the video pane for an image.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.llImage).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.llVideo).visibility)
    }

    @Test
    fun recordedVideoIsSentAndPlaysInTheDetailScreenWhileAnOversizedOneIsRefused() {
        val got = Screens.received(socket, "new_message")
        val screen = ChatMedia.openChat(other.id, other.name)
        TestServer.waitFor { !screen.isLoading }

        ChatMedia.attach(screen, R.id.llVideo)
        // Item 0 of the video sheet is the camera.
        Screens.pickItem(0)
        val camera = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.action)
        // The capture is limited to 15 seconds and 15 MB, that is 15 * 1024 * 1024 = 15,728,640
        // bytes.
        assertEquals(15, camera.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0))
        assertEquals(15L * 1024 * 1024, camera.getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, 0))
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, Intent().setData(ChatMedia.pickable("clip.mp4", ByteArray(4096) { 7 })))
        // The chat copies the clip off the main thread; metadata and a frame are registered on
        // that copy's path once it exists, since the chat reads the copy rather than the picked
        // Uri.
        ChatMedia.videoFrames(ChatMedia.copied(screen, "clip.mp4").path)
        val sent = ChatMedia.waitForSent(screen, "video")
        TestServer.waitFor { got.size == 1 }
        assertEquals(sent.content, got[0].getJSONObject("message").getString("content"))

        val list = ChatMedia.list(screen)
        ChatMedia.layout(list)
        // The play icon on the row opens the detail screen with the video pane showing.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivPlayVideo).performClick()
        val detailIntent = shadowOf(screen).nextStartedActivity
        val detail = ChatMedia.start(MessageDetailActivity::class.java, detailIntent)
        val playerView = detail.findViewById<PlayerView>(R.id.playerView)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.llVideo).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.llImage).visibility)
        // The player must reach READY with playWhenReady set, so it plays without a further tap.
        TestServer.waitFor { playerView.player?.playbackState == Player.STATE_READY }
        assertEquals(true, playerView.player!!.playWhenReady)
        // Playback started, so the controls hide.
        assertEquals(false, playerView.isControllerVisible)

        // From the gallery, a clip of 15 MB or more is refused before any upload.
        ChatMedia.attach(screen, R.id.llVideo)
        // Item 1 of the video sheet is the gallery, a document picker.
        Screens.pickItem(1)
        val gallery = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.action)
        // Exactly 15,728,640 bytes is refused, so a clip must be strictly smaller than 15 MB.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(ChatMedia.pickable("long.mp4", ByteArray(15 * 1024 * 1024))))
        TestServer.waitFor { Screens.alertMessage() == "Please select a file smaller than 15 MB." }
        Screens.clickOk()
        Screens.idle(500)
        // After the alert is dismissed, neither the screen nor the receiver has a second message.
        assertEquals(1, Screens.messages(screen).size)
        assertEquals(1, got.size)
    }

    @Test
    fun pickedDocumentIsSentUnderItsNameAndOneOfFiveMegabytesIsRefused() {
        val got = Screens.received(socket, "new_message")
        val screen = ChatMedia.openChat(other.id, other.name)
        TestServer.waitFor { !screen.isLoading }
        // A short payload, compared after download.
        val bytes = "%PDF-1.4 report".toByteArray()

        ChatMedia.attach(screen, R.id.llDocument)
        val picker = shadowOf(screen).nextStartedActivityForResult
        // The document picker's MIME type list includes PDF.
        assertEquals(true, picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.contains("application/pdf"))
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(ChatMedia.pickable("report.pdf", bytes)))
        ChatMedia.waitForSent(screen, "document")
        TestServer.waitFor { got.size == 1 }
        val message = got[0].getJSONObject("message")
        assertEquals("document", message.getString("type"))
        assertEquals(true, message.getString("filename").endsWith("_report.pdf"))
        assertArrayEquals(bytes, ChatMedia.download(message.getString("content")))

        ChatMedia.attach(screen, R.id.llDocument)
        val again = shadowOf(screen).nextStartedActivityForResult.intent
        // Exactly 5 * 1024 * 1024 = 5,242,880 bytes is refused, so a document must be strictly
        // smaller than 5 MB.
        shadowOf(screen).receiveResult(again, Activity.RESULT_OK, Intent().setData(ChatMedia.pickable("big.pdf", ByteArray(5 * 1024 * 1024))))
        TestServer.waitFor { Screens.alertMessage() == "Please select a file smaller than 5 MB." }
        assertEquals(1, got.size)
    }

    @Test
    fun cameraPhotoIsUploadedAndSent() {
        val got = Screens.received(socket, "new_message")
        val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Registers an activity for ACTION_IMAGE_CAPTURE so the capture intent resolves under
        // Robolectric's package manager.
        shadowOf(screenPackageManager()).addResolveInfoForIntent(capture, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Camera" }
        })
        val screen = ChatMedia.openChat(other.id, other.name)
        TestServer.waitFor { !screen.isLoading }

        ChatMedia.attach(screen, R.id.llCamera)
        val camera = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The output Uri comes from the app's own provider authority, and its last segment names
        // the file under filesDir/chat.
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.zenrevel.hncpro.provider", output.authority)
        // The camera app writes the photo into the file behind that Uri.
        val photo = File(screen.filesDir, "chat/" + output.lastPathSegment)
        val bytes = ByteArray(1000) { 3 }
        photo.writeBytes(bytes)
        // As with a camera given EXTRA_OUTPUT, the result carries no data; the chat reads the file
        // it named.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null)

        ChatMedia.waitForSent(screen, "image")
        TestServer.waitFor { got.size == 1 }
        val message = got[0].getJSONObject("message")
        // The photo is uploaded under a name ending "_chat.png", and its bytes come back
        // unchanged.
        assertEquals(true, message.getString("filename").endsWith("_chat.png"))
        assertArrayEquals(bytes, ChatMedia.download(message.getString("content")))
    }

    @Test
    fun recordedAudioStopsAtFiveMinutesAndIsSentWithItsDuration() {
        ChatMedia.grant(Manifest.permission.RECORD_AUDIO)
        val got = Screens.received(socket, "new_message")
        val screen = ChatMedia.openChat(other.id, other.name)
        TestServer.waitFor { !screen.isLoading }

        ChatMedia.attach(screen, R.id.llAudio)
        val recorderIntent = shadowOf(screen).nextStartedActivityForResult.intent
        val recorder = ChatMedia.start(AudioRecorderActivity::class.java, recorderIntent)
        val time = recorder.findViewById<TextView>(R.id.txtTime)
        // Starts recording; each looper second moves the timer on, so three seconds read "00:03".
        recorder.findViewById<View>(R.id.imgPlayStop).performClick()
        repeat(3) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        assertEquals("00:03", time.text.toString())
        // No sending while recording.
        recorder.findViewById<View>(R.id.btnSend).performClick()
        // Send is ignored while recording, so the recorder stays open.
        assertEquals(false, recorder.isFinishing)
        // 3 + 400 = 403 seconds pass, yet the timer reads "05:00": recording stops at five
        // minutes.
        repeat(400) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        assertEquals("05:00", time.text.toString())

        // The shadow MediaRecorder writes nothing: the clip is written at the recorder's output path.
        val clip = AudioRecorderActivity::class.java.getDeclaredField("mFileName").apply { isAccessible = true }.get(recorder) as File
        clip.writeBytes(ByteArray(3000) { 5 })
        // A duration of 300000 ms is five minutes.
        ShadowMediaMetadataRetriever.addMetadata(clip.absolutePath, MediaMetadataRetriever.METADATA_KEY_DURATION, "300000")
        recorder.findViewById<View>(R.id.btnSend).performClick()
        assertEquals(true, recorder.isFinishing)
        val result = shadowOf(recorder).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).resultCode)
        // The recorder returns the clip's file name as "extra_title".
        assertEquals(clip.name, result.getStringExtra("extra_title"))

        // The recorder's result is handed back to the chat by hand, as Robolectric does not route
        // it between activities.
        shadowOf(screen).receiveResult(recorderIntent, Activity.RESULT_OK, result)
        ChatMedia.waitForSent(screen, "audio")
        TestServer.waitFor { got.size == 1 }
        val message = got[0].getJSONObject("message")
        // The message carries the duration as "5:00", with no leading zero, unlike the timer's
        // "05:00".
        assertEquals("5:00", message.getString("thumbnail"))
        assertEquals(clip.name, message.getString("filename"))
    }

    @Test
    fun audioRowPlaysAfterItsCellLeftTheWindowAndInAReusedCell() {
        // An audio message whose content is a URL under TestServer.baseUrl, with "0:02" as its
        // thumbnail.
        val audio = JSONObject().put("receiver", me.id).put("content", TestServer.baseUrl + "uploads/tone.m4a")
            .put("type", "audio").put("chat_type", "one_to_one").put("thumbnail", "0:02")
        TestServer.emit(socket, "send_message", audio)
        // Each text message is built from a copy of the audio JSON, so the audio object sent again
        // below is left unchanged.
        repeat(18) { TestServer.emit(socket, "send_message", JSONObject(audio.toString()).put("type", "text").put("content", "text $it")) }
        TestServer.emit(socket, "send_message", audio)
        // 1 + 18 + 1 = 20 messages fill one page, with the newer audio at position 0 and the older
        // at position 19.
        val screen = ChatMedia.openChat(other.id, other.name)
        TestServer.waitFor { !screen.isLoading && Screens.messages(screen).size == 20 }
        val list = ChatMedia.list(screen)
        ChatMedia.layout(list)
        val newest = list.findViewHolderForAdapterPosition(0)!!
        assertPlaysOnTap(newest)

        // Scrolled out of the window and back, the same cell plays again.
        val height = newest.itemView.height + 1
        // Scrolling one row height plus a pixel takes position 0 out of the window.
        list.scrollBy(0, -height)
        assertEquals(null, list.findViewHolderForAdapterPosition(0))
        list.scrollBy(0, height)
        // Scrolling back reattaches the same holder rather than binding a new one.
        assertSame(newest, list.findViewHolderForAdapterPosition(0))
        assertPlaysOnTap(newest)

        // Scrolled up to the oldest clip, which is bound into the newest clip's cell.
        while (list.findViewHolderForAdapterPosition(19) == null) list.scrollBy(0, -40)
        // The newest clip's holder has been reused for the oldest clip, so playback must work
        // after a rebind.
        assertSame(newest, list.findViewHolderForAdapterPosition(19))
        assertPlaysOnTap(newest)
    }

    @Test
    fun recordingStopsWhenItsScreenIsDestroyed() {
        ChatMedia.grant(Manifest.permission.RECORD_AUDIO)
        val recorder = ChatMedia.start(AudioRecorderActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AudioRecorderActivity::class.java))
        recorder.findViewById<View>(R.id.imgPlayStop).performClick()
        ShadowLooper.idleMainLooper()
        // The recorder's private mRecorder, read to check its state in Robolectric's shadow.
        val mic = AudioRecorderActivity::class.java.getDeclaredField("mRecorder").apply { isAccessible = true }.get(recorder) as MediaRecorder
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(mic).state)
        ChatMedia.closeAll()
        // Destroying the screen releases the recorder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(mic).state)
        val time = recorder.findViewById<TextView>(R.id.txtTime)
        val shown = time.text.toString()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        // Three more looper seconds leave the timer text unchanged, so the timer stopped with the
        // screen.
        assertEquals(shown, time.text.toString())
    }

    /**
     * Taps the row's play control, then waits for the row's player to be READY and set to play.
     */
    private fun assertPlaysOnTap(holder: RecyclerView.ViewHolder) {
        holder.itemView.findViewById<View>(R.id.exo_play).performClick()
        val player = holder.itemView.findViewById<PlayerView>(R.id.player_view).player!!
        TestServer.waitFor { player.playbackState == Player.STATE_READY }
        assertEquals(true, player.playWhenReady)
    }

    /**
     * The application's package manager, where the camera activity is registered.
     */
    private fun screenPackageManager() = RuntimeEnvironment.getApplication().packageManager
}
