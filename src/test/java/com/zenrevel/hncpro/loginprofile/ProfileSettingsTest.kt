/*
 * Exercises HomeActivity's profile and settings tabs and the screens they open. Every test starts
 * signed in as a new user, on the home screen that setUp builds. tab clicks a bottom tab and then
 * calls waitFor, and edit looks up an XEditText by id. The checks cover both what the UI shows and
 * what the server holds, read back through Accounts.serverUser with the user's token. The
 * push-notification and logout tests also check that a reply shown once is not shown again when
 * the tab reappears.
 */
package com.zenrevel.hncpro.loginprofile

import android.content.Intent
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.SwitchCompat
import android.view.View
import com.pixplicity.easyprefs.library.Prefs
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.core.CommonTitleSubtitleActivity
import com.zenrevel.hncpro.presentation.core.views.XEditText
import com.zenrevel.hncpro.presentation.core.views.XTextView
import com.zenrevel.hncpro.presentation.home.HomeActivity
import com.zenrevel.hncpro.presentation.home.HomeViewModel
import com.zenrevel.hncpro.presentation.splash.SplashActivity
import com.zenrevel.hncpro.support.Screens
import com.zenrevel.hncpro.support.TestServer
import com.zenrevel.hncpro.support.TestUser
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileSettingsTest {

    private lateinit var user: TestUser
    private lateinit var home: HomeActivity

    @Before
    fun setUp() {
        TestServer.start()
        user = TestServer.newUser("Tab User")
        TestServer.signIn(user)
        // Built in setUp, so every test starts on the home screen with its default tab.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    @After fun tearDown() = TestServer.resetApp()

    private fun tab(id: Int) {
        home.findViewById<View>(id).performClick()
        TestServer.waitFor { true }
    }

    private fun edit(id: Int) = home.findViewById<XEditText>(id)

    @Test
    fun profileTabEditsAndSavesTheProfile() {
        tab(R.id.llProfile)
        // The company and job title listing arrives through this LiveData. The company that the
        // dialog picks is compared against it later.
        val vm = home.getBaseViewModel() as HomeViewModel
        TestServer.waitFor { vm.commonListingRsLiveData.value != null }
        val listing = vm.commonListingRsLiveData.value!!.commonListing!!
        assertEquals("Tab User", edit(R.id.edtName).text.toString())
        // The profile opens read-only. ivAdd switches it to edit mode and, when pressed again,
        // saves.
        assertFalse(edit(R.id.edtName).isEnabled)
        assertFalse(edit(R.id.edtEmail).isEnabled)

        val ivAdd = home.findViewById<AppCompatImageView>(R.id.ivAdd)
        // The first click enables the fields and shows ivUpdateImage for choosing a new photo.
        ivAdd.performClick()
        assertTrue(edit(R.id.edtName).isEnabled)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.ivUpdateImage).visibility)
        edit(R.id.edtName).setText("Renamed User")
        // An empty field sends nothing and keeps the screen in edit mode with the edits.
        edit(R.id.edtState).setText("")
        ivAdd.performClick()
        // The empty state is refused with an inline error, and edit mode stays on with the unsaved
        // name kept.
        assertEquals(home.getString(R.string.error_empty), edit(R.id.edtState).error.toString())
        assertTrue(edit(R.id.edtName).isEnabled)
        assertEquals("Renamed User", edit(R.id.edtName).text.toString())
        edit(R.id.edtState).setText("Tyrol")
        edit(R.id.edtCompany).performClick()
        // Picks the third entry from the company dialog, so the server's company must equal
        // listing.company[2].
        Screens.pickItem(2)
        ivAdd.performClick()

        // The saved name appearing in the stored profile shows that the save reply has been
        // handled.
        TestServer.waitFor { Prefs.getString("profile", "").contains("Renamed User") }
        val server = Accounts.serverUser(user.token)!!
        assertEquals("Renamed User", server.getString("name"))
        assertEquals("Tyrol", server.getString("state"))
        assertEquals(listing.company!![2].company, server.getString("company"))
        // A save also updates the view model's user and locks the fields again.
        assertEquals("Renamed User", vm.user!!.name)
        assertFalse(edit(R.id.edtName).isEnabled)
    }

    @Test
    fun pushSwitchPostsToNotifyAndKeepsTheChoiceWhenTheTabIsShownAgain() {
        // A profile saved first: its reply, kept by the view model, must not bring the old switch back.
        tab(R.id.llProfile)
        val vm = home.getBaseViewModel() as HomeViewModel
        TestServer.waitFor { vm.commonListingRsLiveData.value != null }
        // Saving a profile first leaves a save reply in the view model before the settings tab is
        // shown.
        home.findViewById<View>(R.id.ivAdd).performClick()
        edit(R.id.edtState).setText("Carinthia")
        home.findViewById<View>(R.id.ivAdd).performClick()
        TestServer.waitFor { Prefs.getString("profile", "").contains("Carinthia") }
        tab(R.id.llSettings)
        val switch = home.findViewById<SwitchCompat>(R.id.swPushNotification)
        // A new user starts with push notifications on.
        assertTrue(switch.isChecked)
        switch.performClick()
        // Turning the switch off posts to the server and shows the server's message in an alert.
        TestServer.waitFor { Screens.alertMessage() == "Push notifications turned off" }
        Screens.clickOk()
        // to_notify being false on the server confirms that the post went through.
        assertFalse(Accounts.serverUser(user.token)!!.getBoolean("to_notify"))

        // Shown again, the tab neither re-sends the choice nor repeats the old reply.
        val sent = mutableListOf<Any?>()
        // observeForever hands over the current value at once. Because only non-null values are
        // recorded, this empty check also requires the earlier reply to have been cleared.
        vm.changeStatePushNotificationRsLiveData.observeForever { if (it != null) sent.add(it) }
        tab(R.id.llProfile)
        tab(R.id.llSettings)
        // The sleep gives any request fired by showing the tab time to reach the server before the
        // checks.
        Thread.sleep(1000)
        TestServer.waitFor { true }
        assertFalse(home.findViewById<SwitchCompat>(R.id.swPushNotification).isChecked)
        assertEquals(emptyList<Any?>(), sent)
        // No alert means the earlier reply was not shown a second time.
        assertNull(Screens.alert())
        assertFalse(Accounts.serverUser(user.token)!!.getBoolean("to_notify"))
    }

    @Test
    fun aboutOpensTheCmsPageForItsKey() {
        tab(R.id.llSettings)
        // About starts CommonTitleSubtitleActivity with EXTRA_TITLE set to the page key about.
        home.findViewById<XTextView>(R.id.tvAboutUs).performClick()
        val intent = Screens.nextStarted()
        assertEquals("about", intent.getStringExtra(CommonTitleSubtitleActivity.EXTRA_TITLE))
        // The captured intent is used to build the page screen itself, so its header and fetched
        // text can be checked.
        val page = Robolectric.buildActivity(CommonTitleSubtitleActivity::class.java, intent).setup().get()
        // The header comes from a string resource and does not show the key.
        assertEquals(page.getString(R.string.about_us), page.findViewById<XTextView>(R.id.txt_header).text.toString())
        val content = page.findViewById<XTextView>(R.id.tvContent)
        TestServer.waitFor { content.text.contains("HNC Pro is a chat app for professionals") }
        // The HTML content is rendered to text, so no paragraph tag remains in it.
        assertFalse(content.text.contains("<p>"))
    }

    @Test
    fun aRefusedLogoutIsShownOnceAndKeepsTheUser() {
        // The session already ended on the server, so it refuses the logout.
        TestServer.post("logout", JSONObject().put("token", user.token))
        tab(R.id.llSettings)
        home.findViewById<XTextView>(R.id.tvLogout).performClick()
        // The server's refusal is shown as an alert.
        TestServer.waitFor { Screens.alertMessage() == "Invalid or expired token" }
        Screens.clickOk()
        // The token stays stored because the logout was refused.
        assertEquals(user.token, Prefs.getString("register_token", ""))
        tab(R.id.llChat)
        tab(R.id.llSettings)
        // After leaving settings and returning to it, the refusal must not be shown again.
        assertNull(Screens.alert())
    }

    @Test
    fun logoutClearsPrefsEndsTheSessionAndStartsSplash() {
        tab(R.id.llSettings)
        home.findViewById<XTextView>(R.id.tvLogout).performClick()
        TestServer.waitFor { Screens.alertMessage() == "Logged out" }
        Screens.clickOk()
        val next = Screens.nextStarted()
        assertEquals(SplashActivity::class.java.name, next.component!!.className)
        // CLEAR_TASK together with NEW_TASK starts Splash in a new task, so no home screen stays
        // behind it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, next.flags)
        // Both prefs read back as the default, so the logout cleared them.
        assertEquals("", Prefs.getString("register_token", ""))
        assertEquals("", Prefs.getString("profile", ""))
        // auto_login now refuses the token, so the session has ended on the server too.
        assertNull(Accounts.serverUser(user.token))
    }
}
