/*
 * Covers the registration and OTP screens against the test server. Register refuses an empty
 * address with an inline error and a malformed one with an alert. A valid address stores a token
 * in the register_token pref, opens OtpVerificationActivity and finishes the register screen. The
 * OTP tests seed that pref with a token from Accounts.authenticate and read the real code with
 * TestServer.otpFor. They check the alerts for a missing and a wrong code, the profile stored on
 * success, and the resend message.
 */
package com.zenrevel.hncpro.loginprofile

import com.mukesh.OtpView
import com.pixplicity.easyprefs.library.Prefs
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.core.views.XButton
import com.zenrevel.hncpro.presentation.core.views.XEditText
import com.zenrevel.hncpro.presentation.core.views.XTextView
import com.zenrevel.hncpro.presentation.loginsignup.OtpVerificationActivity
import com.zenrevel.hncpro.presentation.loginsignup.RegisterActivity
import com.zenrevel.hncpro.presentation.loginsignup.SetupProfileActivity
import com.zenrevel.hncpro.support.Screens
import com.zenrevel.hncpro.support.TestServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegisterOtpTest {

    @Before fun setUp() { TestServer.start() }
    @After fun tearDown() = TestServer.resetApp()

    @Test
    fun registerRefusesEmptyAndMalformedAddressesThenStoresTokenAndOpensOtp() {
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val email = activity.findViewById<XEditText>(R.id.edtEmailAddress)
        val register = activity.findViewById<XButton>(R.id.btnRegister)

        register.performClick()
        // An empty address is flagged on the field itself, while the malformed one below raises an
        // alert.
        assertEquals(activity.getString(R.string.error_empty), email.error)

        email.setText("not-an-address")
        register.performClick()
        assertEquals(activity.getString(R.string.validation_email_address), Screens.alertMessage())
        Screens.clickOk()
        // No screen opens for a malformed address.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        email.setText(TestServer.newEmail("reg"))
        register.performClick()
        assertEquals(OtpVerificationActivity::class.java.name, Screens.nextStarted().component!!.className)
        val token = Prefs.getString("register_token", "")
        assertTrue(token.isNotEmpty())
        // Register finishes itself, so back does not lead to it from the OTP screen.
        assertTrue(activity.isFinishing)
        // The stored token is the server's session: its code verifies it.
        assertEquals(1, TestServer.post("send_otp", JSONObject().put("token", token)).getInt("status"))
    }

    @Test
    fun verifyNeedsTheCodeShowsAWrongOneAndOpensProfileSetup() {
        val email = TestServer.newEmail("otp")
        // The OTP screen takes its token from this pref, so the pref is set before the activity is
        // built.
        Prefs.putString("register_token", Accounts.authenticate(email))
        val activity = Robolectric.buildActivity(OtpVerificationActivity::class.java).setup().get()
        val verify = activity.findViewById<XButton>(R.id.btnVerify)
        val otpView = activity.findViewById<OtpView>(R.id.otpView)

        verify.performClick()
        // Verifying with no code raises an alert instead of sending anything.
        assertEquals(activity.getString(R.string.error_empty), Screens.alertMessage())
        Screens.clickOk()

        val code = TestServer.otpFor(email)
        // Shifts each digit up by one, with 9 wrapping to 0, so every digit differs from the real
        // code: 4093 becomes 5104.
        otpView.setText(code.map { if (it == '9') '0' else it + 1 }.joinToString(""))
        verify.performClick()
        TestServer.waitFor { Screens.alertMessage() == "Invalid OTP" }
        Screens.clickOk()

        otpView.setText(code)
        verify.performClick()
        val next = Screens.nextStarted()
        assertEquals(SetupProfileActivity::class.java.name, next.component!!.className)
        // EXTRA_SETUP true marks the profile setup as the first one after sign-up.
        assertTrue(next.getBooleanExtra(SetupProfileActivity.EXTRA_SETUP, false))
        // The verify reply's user is stored as JSON that carries this email.
        assertTrue(Prefs.getString("profile", "").contains("\"email\":\"$email\""))
    }

    @Test
    fun resendShowsTheServerMessage() {
        val email = TestServer.newEmail("resend")
        Prefs.putString("register_token", Accounts.authenticate(email))
        val activity = Robolectric.buildActivity(OtpVerificationActivity::class.java).setup().get()
        activity.findViewById<XTextView>(R.id.tvResendOtp).performClick()
        TestServer.waitFor { Screens.alertMessage() == "A new one-time code was sent" }
        // The server log, whose path comes from the hncpro.server.log property, must hold two OTP
        // lines for this address: one from authenticate and one from the resend.
        assertEquals(2, java.io.File(System.getProperty("hncpro.server.log")).readLines().count { it.startsWith("OTP for $email: ") })
    }
}
