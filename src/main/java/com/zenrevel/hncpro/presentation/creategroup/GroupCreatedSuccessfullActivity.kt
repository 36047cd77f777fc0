/*
 * Success screen shown after a group is made. onCreate reads an optional CreateGroup from the
 * intent extras before init runs. init wires the Chat Now button to close this screen and open the
 * chat screen for that group.
 */
package com.zenrevel.hncpro.presentation.creategroup

import android.os.Bundle
import android.os.Parcelable
import android.content.Intent
import android.view.View
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.Chat
import com.zenrevel.hncpro.data.models.CreateGroup
import com.zenrevel.hncpro.presentation.core.BaseActivity
import com.zenrevel.hncpro.presentation.core.views.XButton
import com.zenrevel.hncpro.presentation.utility.startActivityCustom
import com.zenrevel.hncpro.presentation.utility.UiHelper

class GroupCreatedSuccessfullActivity : BaseActivity() {
    /**
     * Stays null when the extra is missing, in which case the Chat built below gets a null id and
     * name.
     */
    private var createGroup: CreateGroup? = null

    /**
     * This screen has no view model.
     */
    override fun getBaseViewModel(): Nothing? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_group_created_successfull)

        if (intent != null) {
            if (intent.extras != null) {
                // The lookup key is CreateGroup's simple class name, so the sender must store the
                // parcelable under that same key.
                if (intent.extras!!.containsKey(CreateGroup::class.java.simpleName)) {
                    // The cast requires the stored Parcelable to be a CreateGroup.
                    createGroup =
                        intent.extras!!.getParcelable<Parcelable>(CreateGroup::class.java.simpleName) as CreateGroup
                }
            }
        }

        init()
    }

    private fun init() {
        val chatNowButton: XButton =
            findViewById<XButton>(R.id.btnChatNow)
        chatNowButton.setOnClickListener(View.OnClickListener {
            val activityIntent: Intent =
                UiHelper.getStartChatActivityIntent(this@GroupCreatedSuccessfullActivity)
            val bundle: Bundle = Bundle()
            // Only the group's id, its name and the type "group" are filled in, and every other
            // field is null.
            val chat = Chat(
                createGroup?.id,
                createGroup?.name,
                null,
                null,
                "group",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
            )
            // The chat is keyed by Chat's simple class name, the same pattern used to read
            // CreateGroup above.
            bundle.putParcelable(Chat::class.java.simpleName, chat)
            activityIntent.putExtras(bundle)
            // Finishing before starting the chat drops this screen from the back stack, so
            // pressing back in the chat does not return here.
            finish()
            startActivityCustom(activityIntent)
        })
    }
}
