package com.zenrevel.hncpro.loginprofile

import com.zenrevel.hncpro.support.TestServer
import org.json.JSONObject

/** Accounts on the stand-in server, for the sign-up, profile and settings tests. */
object Accounts {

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
}
