package com.zenrevel.hncpro.chatcore

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.Chat
import com.zenrevel.hncpro.presentation.chat.ChatActivity
import com.zenrevel.hncpro.support.Screens
import com.zenrevel.hncpro.support.TestServer
import io.socket.client.Socket
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Helpers shared by the one-to-one and group chat tests. */
object ChatCore {

    /** Opens a chat the way the home lists do: a "Chat" extra. */
    fun openChat(id: String, name: String, type: String = "one_to_one"): ChatActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
            .putExtras(Bundle().apply { putParcelable("Chat", Chat(id, name, type = type)) })
        return Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
    }

    fun list(screen: ChatActivity): RecyclerView = screen.findViewById(R.id.recyclerView)

    fun text(screen: ChatActivity, id: Int): String = text(screen.findViewById<TextView>(id))

    fun text(view: TextView): String = view.text.toString()

    fun send(from: Socket, to: String, content: String, chatType: String = "one_to_one"): JSONObject = TestServer.emit(from, "send_message",
        JSONObject().put("receiver", to).put("content", content).put("type", "text").put("chat_type", chatType))

    /** Taps [id] in the options menu that is showing. */
    fun tapOption(id: Int) = Screens.alert()!!.findViewById<View>(id)!!.performClick()

    /** Lays [list] out in a 480x800 px box, so its rows are bound and it can scroll. */
    fun layout(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
    }
}
