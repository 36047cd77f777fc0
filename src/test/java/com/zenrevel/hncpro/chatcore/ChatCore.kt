package com.zenrevel.hncpro.chatcore

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.zenrevel.hncpro.MyApplication
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.Chat
import com.zenrevel.hncpro.data.models.Message
import com.zenrevel.hncpro.presentation.chat.ChatActivity
import com.zenrevel.hncpro.presentation.chat.adapter.ChatDataNewAdapter
import com.zenrevel.hncpro.support.TestServer
import com.zenrevel.hncpro.support.TestUser
import io.socket.client.Socket
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CopyOnWriteArrayList

/** Helpers shared by the one-to-one and group chat tests. */
object ChatCore {

    /** Signs in and connects the app's socket, as the home screen does before a chat opens. */
    fun signInConnected(user: TestUser) {
        TestServer.signIn(user)
        MyApplication.initSocket()
        TestServer.waitFor { MyApplication.socketManager!!.isConnected }
    }

    /** Opens a chat the way the home lists do: a "Chat" extra. */
    fun openChat(id: String, name: String, type: String = "one_to_one"): ChatActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
            .putExtras(Bundle().apply { putParcelable("Chat", Chat(id, name, type = type)) })
        return Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
    }

    fun list(screen: ChatActivity): RecyclerView = screen.findViewById(R.id.recyclerView)

    fun messages(screen: ChatActivity): List<Message> = (list(screen).adapter as ChatDataNewAdapter).mArrayList!!

    fun text(screen: ChatActivity, id: Int): String = text(screen.findViewById<TextView>(id))

    fun text(view: TextView): String = view.text.toString()

    /** Runs the main looper for [ms], for replies that change nothing on screen. */
    fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        TestServer.waitFor(ms + 5000) { System.currentTimeMillis() > end }
    }

    fun send(from: Socket, to: String, content: String, chatType: String = "one_to_one"): JSONObject = TestServer.emit(from, "send_message",
        JSONObject().put("receiver", to).put("content", content).put("type", "text").put("chat_type", chatType))

    /** Collects the payloads of [event] that reach [socket]. */
    fun received(socket: Socket, event: String): List<JSONObject> {
        val got = CopyOnWriteArrayList<JSONObject>()
        socket.on(event) { args -> got.add(args[0] as JSONObject) }
        return got
    }

    fun dialog(): AlertDialog? = ShadowDialog.getShownDialogs().lastOrNull { it is AlertDialog && it.isShowing } as AlertDialog?

    fun dialogMessage(): String? = dialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Taps [id] in the options menu that is showing. */
    fun tapOption(id: Int) = dialog()!!.findViewById<View>(id)!!.performClick()

    fun clickOk() = dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /** Lays [list] out in a 480x800 px box, so its rows are bound and it can scroll. */
    fun layout(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
    }
}
