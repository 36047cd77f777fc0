package com.zenrevel.hncpro.homegroups

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.support.TestServer
import com.zenrevel.hncpro.support.TestUser
import io.socket.client.Socket
import org.json.JSONObject

/** Helpers shared by the home, search, select-user, group and block-list tests. */
object ListScreens {
    /** A word no other test's names contain, to keep server-wide lists to this test's users. */
    fun tag(prefix: String) = prefix + System.nanoTime().toString(36)

    fun sendText(from: Socket, to: String, content: String): JSONObject = TestServer.emit(from, "send_message",
        JSONObject().put("receiver", to).put("content", content).put("type", "text").put("chat_type", "one_to_one"))

    /** Creates a group over REST as [owner] and returns its id. */
    fun createGroup(owner: TestUser, name: String): String =
        TestServer.postMultipart("group/create", mapOf("token" to owner.token, "name" to name)).getJSONObject("data").getString("id")

    fun list(activity: Activity): RecyclerView = activity.findViewById(R.id.recyclerView)

    /** Lays the list out in a 480x300 px box, so its rows exist and it can scroll. */
    fun layout(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 300)
    }

    /** Clicks [id] in row [position] (the row itself when null). */
    fun clickRow(list: RecyclerView, position: Int, id: Int? = null) {
        layout(list)
        list.scrollToPosition(position)
        layout(list)
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == null) row else row.findViewById<View>(id)).performClick()
    }

    /** Types [text] into the search box and presses the keyboard's search key. */
    fun search(activity: Activity, text: String) {
        val box = activity.findViewById<EditText>(R.id.edtSearch)
        box.setText(text)
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }
}
