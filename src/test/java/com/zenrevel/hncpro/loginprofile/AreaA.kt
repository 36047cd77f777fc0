package com.zenrevel.hncpro.loginprofile

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.widget.TextView
import com.zenrevel.hncpro.support.TestServer
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Small helpers shared by the sign-up, profile and settings tests. */
object AreaA {

    /** Registers and verifies an address over REST without setting up a profile; returns verify_otp's data. */
    fun verifiedUser(email: String = TestServer.newEmail("a")): JSONObject {
        val token = authenticate(email)
        return TestServer.post("verify_otp", JSONObject().put("token", token).put("otp", TestServer.otpFor(email)))
            .getJSONObject("data")
    }

    fun authenticate(email: String): String =
        TestServer.post("authenticate", JSONObject().put("email", email).put("device_type", "android").put("firebase_token", ""))
            .getJSONObject("data").getString("token")

    /** The user the server now holds for this token (auto_login's data), or null when it refuses. */
    fun serverUser(token: String): JSONObject? =
        TestServer.post("auto_login", JSONObject().put("token", token)).optJSONObject("data")

    /** The alert dialog showing now, if any. */
    fun alert(): AlertDialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it is AlertDialog && it.isShowing } as AlertDialog?

    fun alertMessage(): String? = alert()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun clickOk() = alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /** Waits for the app to start another activity and returns its intent. */
    fun nextStarted(timeoutMs: Long = 10000): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        TestServer.waitFor(timeoutMs) { next = app.nextStartedActivity; next != null }
        return next!!
    }

    /** Picks row [index] of the list dialog showing now. */
    fun pickItem(index: Int) {
        val list = alert()!!.listView
        list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
    }
}
