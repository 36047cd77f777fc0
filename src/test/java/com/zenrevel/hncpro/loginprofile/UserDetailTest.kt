/*
 * Robolectric tests of the user detail screen with a signed-in viewer: it loads another user's
 * profile by id from the test server into its fields, and for an unknown id it shows the server's
 * message in an alert.
 */
package com.zenrevel.hncpro.loginprofile

import android.content.Intent
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.UserDetailActivity
import com.zenrevel.hncpro.presentation.core.views.XEditText
import com.zenrevel.hncpro.presentation.core.views.XTextView
import com.zenrevel.hncpro.support.Screens
import com.zenrevel.hncpro.support.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserDetailTest {

    @Before fun setUp() { TestServer.start() }
    @After fun tearDown() = TestServer.resetApp()

    private fun open(userId: String): UserDetailActivity {
        // The user id is passed in the "extra_title" extra, which is where the screen is expected
        // to read it from.
        val intent = Intent(RuntimeEnvironment.getApplication(), UserDetailActivity::class.java).putExtra("extra_title", userId)
        return Robolectric.buildActivity(UserDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun fillsTheOtherUsersFields() {
        TestServer.signIn(TestServer.newUser("Viewer"))
        val other = TestServer.newUser("Other Person")
        val activity = open(other.id)
        assertEquals(activity.getString(R.string.userdetail), activity.findViewById<XTextView>(R.id.txt_header).text.toString())
        fun text(id: Int) = activity.findViewById<XEditText>(id).text.toString()
        // The fields fill only after the server replies, so this waits on the name; the checks
        // below then read fields that are already filled.
        TestServer.waitFor { text(R.id.edtName) == "Other Person" }
        assertEquals(other.email, text(R.id.edtEmail))
        assertEquals(other.profile.getString("job_title"), text(R.id.edtJobTitle))
        assertEquals(other.profile.getString("company"), text(R.id.edtCompany))
        // These values come from the fields that newUser posts: state "State", country "Country",
        // and about "About " plus the name, which here gives "About Other Person".
        assertEquals("State", text(R.id.edtState))
        assertEquals("Country", text(R.id.edtCountry))
        assertEquals("About Other Person", text(R.id.edtAbout))
    }

    @Test
    fun unknownUserShowsTheServerMessage() {
        TestServer.signIn(TestServer.newUser("Viewer"))
        open("no-such-user")
        TestServer.waitFor { Screens.alertMessage() == "User not found" }
    }
}
