package com.zenrevel.hncpro.support

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.zenrevel.hncpro.MyApplication
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.Message
import com.zenrevel.hncpro.presentation.chat.adapter.ChatDataNewAdapter
import io.socket.client.Socket
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CopyOnWriteArrayList

/** What the tests of every area read off the screens, and the app state they start from. */
object Screens {

    /** Signs the user in and connects the app's socket, as the home screen does. */
    fun signInConnected(user: TestUser) {
        TestServer.signIn(user)
        MyApplication.initSocket()
        TestServer.waitFor { MyApplication.socketManager!!.isConnected }
    }

    /** The alert dialog showing now, if any. */
    fun alert(): AlertDialog? = ShadowDialog.getShownDialogs().lastOrNull { it is AlertDialog && it.isShowing } as AlertDialog?

    fun alertMessage(): String? = alert()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun clickOk() = alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /** Picks row [index] of the list dialog showing now. */
    fun pickItem(index: Int) {
        val list = alert()!!.listView
        list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
    }

    /** Waits for the app to start another activity and returns its intent. */
    fun nextStarted(timeoutMs: Long = 30000): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        TestServer.waitFor(timeoutMs) { next = app.nextStartedActivity; next != null }
        return next!!
    }

    /** The rows of a chat screen, newest first. */
    fun messages(screen: Activity): List<Message> =
        (screen.findViewById<RecyclerView>(R.id.recyclerView).adapter as ChatDataNewAdapter).mArrayList!!

    /** Runs the main looper for [ms], for replies that should change nothing on screen. */
    fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        TestServer.waitFor(ms + 5000) { System.currentTimeMillis() > end }
    }

    /** Collects the payloads of [event] that reach [socket]. */
    fun received(socket: Socket, event: String): List<JSONObject> {
        val got = CopyOnWriteArrayList<JSONObject>()
        socket.on(event) { args -> got.add(args[0] as JSONObject) }
        return got
    }
}
