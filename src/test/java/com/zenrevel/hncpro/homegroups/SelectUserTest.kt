/*
 * Checks SelectUserActivity's user list: paging, keyword search and opening a chat. The single
 * test resets the app itself and creates eleven users named with a unique tag and a two-digit
 * number. It signs in a separate user and waits for a first page before it searches. The server
 * pages by 10, so a tag search returns ten users, and scrolling to the end loads the eleventh.
 */
package com.zenrevel.hncpro.homegroups

import com.zenrevel.hncpro.data.models.ContactModel
import com.zenrevel.hncpro.presentation.chat.ChatActivity
import com.zenrevel.hncpro.presentation.selectuser.SelectUserActivity
import com.zenrevel.hncpro.presentation.selectuser.adapter.UsersListAdapter
import com.zenrevel.hncpro.support.Screens
import com.zenrevel.hncpro.support.TestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelectUserTest {

    @After fun tearDown() = TestServer.resetApp()

    @Test
    fun listsUsersPageByPageFiltersByKeywordAndOpensAChat() {
        TestServer.resetApp()
        val tag = ListScreens.tag("Pick")
        // Zero padding gives the names 01 to 11, so their creation order is also their text order,
        // which the full-list check compares.
        val users = (1..11).map { TestServer.newUser("$tag %02d".format(it)) }
        TestServer.signIn(TestServer.newUser("Picker"))
        val screen = Robolectric.buildActivity(SelectUserActivity::class.java).setup().get()
        val list = ListScreens.list(screen)
        val adapter = list.adapter as UsersListAdapter
        // Waits for the first unfiltered page, so the keyword search below starts from a loaded
        // list.
        TestServer.waitFor { adapter.itemCount > 0 }

        // The server pages by 10: a keyword search starts again at page 0, scrolling to the end loads page 1.
        ListScreens.search(screen, tag)
        TestServer.waitFor { adapter.itemCount == 10 && adapter.list.all { it.name.startsWith(tag) } }
        ListScreens.layout(list)
        // 10000 px is far past ten rows in the 300 px box, so the list reaches its end and asks
        // for page 1.
        list.scrollBy(0, 10000)
        TestServer.waitFor { adapter.itemCount == 11 }
        assertEquals(users.map { it.name }, adapter.list.map { it.name })

        ListScreens.search(screen, "$tag 11")
        TestServer.waitFor { adapter.itemCount == 1 }
        ListScreens.clickRow(list, 0)
        val chat = Screens.nextStarted()
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        // This screen passes a ContactModel extra rather than a Chat. users[10] is the eleventh
        // user, numbered 11.
        assertEquals(users[10].id, chat.getParcelableExtra<ContactModel>("ContactModel")!!.id)

        // A search that finds nobody empties the list.
        ListScreens.search(screen, "$tag none")
        TestServer.waitFor { adapter.itemCount == 0 }
    }
}
