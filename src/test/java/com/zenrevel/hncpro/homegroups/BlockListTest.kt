/*
 * Checks the blocked-users screen against the test server. Two users are blocked through the
 * owner's socket before sign-in, so the list can only come from the server. Unblocking a row
 * removes it on screen and on the server, and once none remain the list is hidden and the no-data
 * view shows.
 */
package com.zenrevel.hncpro.homegroups

import android.view.View
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.home.BlockListActivity
import com.zenrevel.hncpro.presentation.home.adapter.BlockedUsersListAdapter
import com.zenrevel.hncpro.support.Screens
import com.zenrevel.hncpro.support.TestServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BlockListTest {

    @After fun tearDown() = TestServer.resetApp()

    @Test
    fun showsBlockedUsersAndUnblockRemovesThem() {
        // Resetting here as well as in tearDown keeps leftovers from earlier tests out of the
        // counted list.
        TestServer.resetApp()
        val me = TestServer.newUser("Blocker")
        val first = TestServer.newUser("Blocked First")
        val second = TestServer.newUser("Blocked Second")
        val mine = TestServer.socketFor(me)
        for (user in listOf(first, second)) {
            TestServer.emit(mine, "block_update", JSONObject().put("user_id", user.id).put("action", "add"))
        }
        Screens.signInConnected(me)
        val screen = Robolectric.buildActivity(BlockListActivity::class.java).setup().get()
        val list = ListScreens.list(screen)
        val adapter = list.adapter as BlockedUsersListAdapter
        TestServer.waitFor { adapter.itemCount == 2 }
        // Rows keep the order in which the blocks were made, First before Second.
        assertEquals(listOf("Blocked First", "Blocked Second"), adapter.list.map { it.name })

        // Row 0 is Blocked First, so second must remain, and the server's block_list must then
        // report one entry.
        ListScreens.clickRow(list, 0, R.id.btnUnblock)
        TestServer.waitFor { adapter.itemCount == 1 }
        assertEquals(second.id, adapter.list.single().id)
        assertEquals(1, TestServer.emit(mine, "block_list", JSONObject()).getJSONArray("data").length())

        ListScreens.clickRow(list, 0, R.id.btnUnblock)
        TestServer.waitFor { screen.findViewById<View>(R.id.tvNoDataFound).visibility == View.VISIBLE }
        assertEquals(View.GONE, list.visibility)
        mine.disconnect()
    }
}
