/*
 * Walks SetupProfileActivity's two-page first-time setup from start to end. A user is registered
 * and verified over REST, their token and profile JSON are written to Prefs, and the activity is
 * built with EXTRA_SETUP true. The test waits for the job title and company listing and fills step
 * 1 from the list dialogs. It then checks back navigation, supplies a photo through a faked picker
 * result and completes step 2. Finally it requires that the stored profile and the server's copy
 * hold the same picked values, and that the success screen leads to home.
 */
package com.zenrevel.hncpro.loginprofile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.pixplicity.easyprefs.library.Prefs
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.core.views.XEditText
import com.zenrevel.hncpro.presentation.home.HomeActivity
import com.zenrevel.hncpro.presentation.loginsignup.LoginSignupViewModel
import com.zenrevel.hncpro.presentation.loginsignup.SetupProfileActivity
import com.zenrevel.hncpro.presentation.loginsignup.SignupSuccessfullActivity
import com.zenrevel.hncpro.support.Screens
import com.zenrevel.hncpro.support.TestServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SetupProfileTest {

    @Before fun setUp() { TestServer.start() }
    @After fun tearDown() = TestServer.resetApp()

    @Test
    fun twoStepsWithPhotoSendListIdsThenSuccessScreenOpensHome() {
        val user = Accounts.verifiedUser()
        val token = user.getString("token")
        Prefs.putString("register_token", token)
        // The token and profile are stored where verification leaves them, so the screen sees a
        // verified user whose profile is not set up yet.
        Prefs.putString("profile", user.toString())
        val intent = Intent(RuntimeEnvironment.getApplication(), SetupProfileActivity::class.java)
            .putExtra(SetupProfileActivity.EXTRA_SETUP, true)
        val activity = Robolectric.buildActivity(SetupProfileActivity::class.java, intent).setup().get()
        val vm = activity.getBaseViewModel() as LoginSignupViewModel
        // The dialogs pick from this listing, so it must have arrived before any field is clicked.
        TestServer.waitFor { vm.commonListingRsLiveData.value != null }
        val listing = vm.commonListingRsLiveData.value!!.commonListing!!
        fun field(id: Int) = activity.findViewById<XEditText>(id)
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        val next = activity.findViewById<TextView>(R.id.btnNext)
        assertEquals(user.getString("email"), field(R.id.edtEmail).text.toString())
        // The email comes from the stored profile and cannot be edited.
        assertTrue(!field(R.id.edtEmail).isEnabled)

        // Step 1 refuses an empty name, then takes the picks from the list dialogs.
        next.performClick()
        // Step 1 refuses an empty name with an inline error and stays on page 0.
        assertEquals(activity.getString(R.string.error_empty), field(R.id.edtName).error)
        field(R.id.edtName).setText("Setup User")
        field(R.id.edtJobTitle).performClick()
        Screens.pickItem(1)
        field(R.id.edtCompany).performClick()
        Screens.pickItem(0)
        // The second job title in the listing fills the field as text.
        assertEquals(listing.jobTitle!![1].title, field(R.id.edtJobTitle).text.toString())
        next.performClick()
        assertEquals(1, pager.currentItem)
        // On page 1 the same button is relabelled save.
        assertEquals(activity.getString(R.string.save), next.text.toString())

        // Back on step 2 returns to step 1.
        activity.onBackPressed()
        // On page 1, back moves the pager to page 0 instead of closing the screen, and the button
        // reads next again.
        assertEquals(0, pager.currentItem)
        assertEquals(activity.getString(R.string.next), next.text.toString())
        next.performClick()

        // The photo: permissions granted, the picker hands back a local image file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // With the permissions granted, rlUpload starts a GET_CONTENT picker.
        activity.findViewById<android.view.View>(R.id.rlUpload).performClick()
        val pick = Screens.nextStarted()
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        val photo = File.createTempFile("photo", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
        // Hands the activity this file's Uri as if the picker had returned it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The upload area becomes hidden once the picked photo is taken, which signals that the
        // photo has been accepted.
        TestServer.waitFor { activity.findViewById<android.view.View>(R.id.rlUpload).visibility == android.view.View.GONE }

        next.performClick()
        // Step 2 refuses an empty state in the same way step 1 refused the name.
        assertEquals(activity.getString(R.string.error_empty), field(R.id.edtState).error)
        field(R.id.edtState).setText("Bavaria")
        field(R.id.edtCountry).setText("Germany")
        field(R.id.edtAbout).setText("About the setup user")
        next.performClick()

        // Saving opens the success screen and finishes the setup screen.
        assertEquals(SignupSuccessfullActivity::class.java.name, Screens.nextStarted().component!!.className)
        assertTrue(activity.isFinishing)
        val stored = JSONObject(Prefs.getString("profile", ""))
        val server = Accounts.serverUser(token)!!
        // The local copy and the server's copy are checked against the same expected values.
        for (saved in listOf(stored, server)) {
            assertEquals("Setup User", saved.getString("name"))
            assertEquals(listing.jobTitle!![1].title, saved.getString("job_title"))
            assertEquals(listing.company!![0].company, saved.getString("company"))
            assertEquals("Germany", saved.getString("country"))
            assertTrue(saved.getBoolean("is_profile_setup"))
            // The uploaded photo's stored path keeps the .png extension of the picked file.
            assertTrue(saved.getString("profile").endsWith(".png"))
        }

        // The success screen is built on its own, and its next button must open HomeActivity.
        val success = Robolectric.buildActivity(SignupSuccessfullActivity::class.java).setup().get()
        success.findViewById<TextView>(R.id.btnNext).performClick()
        assertEquals(HomeActivity::class.java.name, Screens.nextStarted().component!!.className)
    }
}
