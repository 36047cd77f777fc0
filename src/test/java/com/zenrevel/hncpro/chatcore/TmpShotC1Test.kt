package com.zenrevel.hncpro.chatcore

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.support.TestServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TmpShotC1Test {
    @After fun tearDown() = ChatCore.reset()

    private fun shot(a: Activity, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val decor = a.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        FileOutputStream(File("/tmp/c1-$name.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun shots() {
        val me = TestServer.newUser("Shot Me"); val other = TestServer.newUser("Shot Other")
        ChatCore.signInConnected(me)
        val s = TestServer.socketFor(other)
        ChatCore.send(s, me.id, "Hello there, how are you?")
        TestServer.emit(s, "send_message", JSONObject().put("receiver", me.id).put("content", "12.5,77.2").put("type", "location").put("chat_type", "one_to_one"))
        val screen = ChatCore.openChat(other.id, other.name)
        TestServer.waitFor { ChatCore.messages(screen).size == 2 }
        screen.findViewById<android.widget.EditText>(R.id.edtChatMessage).setText("Fine thanks")
        screen.findViewById<View>(R.id.ivSend).performClick()
        TestServer.waitFor { ChatCore.messages(screen).size == 3 }
        shot(screen, "chat")
        screen.findViewById<View>(R.id.imgOptions).performClick()
        shot(screen, "options")
    }
}
