/*
 * Robolectric tests of the splash screen's routing against the test server: no stored token leads
 * to registration, a set-up user's token leads to home as a new task, and a user whose profile is
 * not set up is sent back to registration with the stored profile cleared.
 */
package com.zenrevel.hncpro.loginprofile

import android.content.Intent
import android.view.View
import com.pixplicity.easyprefs.library.Prefs
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.home.HomeActivity
import com.zenrevel.hncpro.presentation.loginsignup.RegisterActivity
import com.zenrevel.hncpro.presentation.splash.SplashActivity
import com.zenrevel.hncpro.support.Screens
import com.zenrevel.hncpro.support.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Before fun setUp() { TestServer.start() }
    @After fun tearDown() = TestServer.resetApp()

    @Test
    fun withoutTokenOpensRegistration() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(View.GONE, splash.findViewById<View>(R.id.tvVersion).visibility)
        assertEquals(RegisterActivity::class.java.name, Screens.nextStarted().component!!.className)
        // The splash must also finish itself after starting registration, so this keeps running
        // the main looper until it does.
        TestServer.waitFor { splash.isFinishing }
    }

    @Test
    fun setUpProfileAutoLogsInToHome() {
        val user = TestServer.newUser("Splash Home")
        Prefs.putString("register_token", user.token)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val next = Screens.nextStarted()
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        // Only the token was stored before launch, so a profile JSON holding this user's name must
        // have been fetched and saved by the splash.
        assertTrue(Prefs.getString("profile", "").contains("\"name\":\"Splash Home\""))
    }

    @Test
    fun profileNotSetUpGoesBackToRegistrationWithProfileCleared() {
        val user = Accounts.verifiedUser()
        Prefs.putString("register_token", user.getString("token"))
        Prefs.putString("profile", user.toString())
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(RegisterActivity::class.java.name, Screens.nextStarted().component!!.className)
        // The default "x" separates a removed key, which would return "x" and fail, from one
        // overwritten with an empty string, which is the only case that passes.
        assertEquals("", Prefs.getString("profile", "x"))
    }
}
