/*
 * Checks SearchActivity in its two modes, which open selects through the EXTRA_TYPE string. Each
 * test creates users whose names start with a tag unique to that test instance. A search for the
 * tag therefore matches only those users, even though users from other tests stay on the server,
 * because the app is reset only after each test. Results are read from the count in tvResult and
 * from the SearchResultAdapter's list, and taps are checked through the intents they start.
 */
package com.zenrevel.hncpro.homegroups

import android.arch.lifecycle.Observer
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.Chat
import com.zenrevel.hncpro.presentation.chat.ChatActivity
import com.zenrevel.hncpro.presentation.search.SearchActivity
import com.zenrevel.hncpro.presentation.search.adapter.SearchResultAdapter
import com.zenrevel.hncpro.support.Screens
import com.zenrevel.hncpro.support.TestServer
import com.zenrevel.hncpro.support.TestUser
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
class SearchTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own tag.
     */
    private val tag = ListScreens.tag("Srch")
    private lateinit var me: TestUser
    private lateinit var one: TestUser

    @Before
    fun setUp() {
        me = TestServer.newUser("Searcher")
        one = TestServer.newUser("$tag One")
        // A second tagged user, kept in no variable, so the tag search finds two people plus the
        // group.
        TestServer.newUser("$tag Two")
        TestServer.signIn(me)
    }

    @After fun tearDown() = TestServer.resetApp()

    /**
     * Passes type as EXTRA_TYPE, the same values the home screen's search box is checked to send.
     */
    private fun open(type: String): SearchActivity = Robolectric.buildActivity(SearchActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra(SearchActivity.EXTRA_TYPE, type)).setup().get()

    private fun result(screen: SearchActivity) = screen.findViewById<TextView>(R.id.tvResult).text.toString()

    @Test
    fun normalSearchListsPeopleAndGroupsAndOpensTheirChats() {
        val groupId = ListScreens.createGroup(me, "$tag Group")
        val screen = open("search-normal")

        // An empty query must leave the result text empty, with no count shown.
        ListScreens.search(screen, "")
        TestServer.waitFor { true }
        assertEquals("", result(screen))

        ListScreens.search(screen, tag)
        // Three matches: the two tagged users and the tagged group.
        TestServer.waitFor { result(screen) == "3 Search Result" }
        val rows = (ListScreens.list(screen).adapter as SearchResultAdapter).list
        // The expected order puts both people before the group.
        assertEquals(listOf("$tag One", "$tag Two", "$tag Group"), rows.map { it.name })
        // Only me, who created the group, is in it, and total_members comes back as the string 1.
        assertEquals("1", rows[2].total_members)

        ListScreens.clickRow(ListScreens.list(screen), 0)
        val person = Screens.nextStarted()
        assertEquals(ChatActivity::class.java.name, person.component!!.className)
        val personChat = person.getParcelableExtra<Chat>("Chat")!!
        assertEquals(one.id, personChat.id)
        assertEquals("one_to_one", personChat.type)

        // Row 2 is the group, so its Chat extra carries the group id and the type group.
        ListScreens.clickRow(ListScreens.list(screen), 2)
        val groupChat = Screens.nextStarted().getParcelableExtra<Chat>("Chat")!!
        assertEquals(groupId, groupChat.id)
        assertEquals("group", groupChat.type)

        // A row tapped as new results replace the list, before they are laid out, opens nothing.
        val row = ListScreens.list(screen).findViewHolderForAdapterPosition(0)!!.itemView
        // LiveData first hands a new observer its current value, which is the earlier search
        // reply. The second call, when replies is already 1, is therefore the reply to the new
        // search.
        var replies = 0
        // The old row is clicked after the new reply is posted but before the list is laid out
        // again. The tap must not start any activity.
        screen.getBaseViewModel().normalSearchRSLiveData.observe(screen, Observer { if (replies++ == 1) row.performClick() })
        ListScreens.search(screen, "$tag One")
        TestServer.waitFor { result(screen) == "1 Search Result" }
        // A null next started activity shows that the stale row tap opened nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun professionalSearchFindsOnlyProfessionalContacts() {
        // A second socket of me marks One as a professional contact before the screen opens. Two
        // stays an ordinary user.
        val mine = TestServer.socketFor(me)
        TestServer.emit(mine, "professional_update", JSONObject().put("user_id", one.id).put("action", "add"))
        mine.disconnect()
        val screen = open("search-professional")

        ListScreens.search(screen, tag)
        // Of the tagged users, only One is a professional contact, so the count is 1.
        TestServer.waitFor { result(screen) == "1 Search Result" }
        assertEquals("$tag One", (ListScreens.list(screen).adapter as SearchResultAdapter).list.single().name)

        ListScreens.search(screen, "$tag Nobody")
        TestServer.waitFor { result(screen) == "0 Search Result" }
        // With no matches, the list is set to INVISIBLE rather than GONE.
        assertTrue(ListScreens.list(screen).visibility == View.INVISIBLE)
    }
}
