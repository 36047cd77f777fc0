// Stands in for the view accessors the Kotlin Android Extensions plugin generated for this layout.
package kotlinx.android.synthetic.main.activity_chat

import android.app.Activity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.core.views.XEmojiEditText

/**
 * Each access calls findViewById again, unlike the Kotlin Android Extensions accessors, which keep
 * found views in a per-activity cache and reuse them on later accesses.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.img_header: View get() = findViewById(R.id.img_header)
val Activity.imgOptions: View get() = findViewById(R.id.imgOptions)
val Activity.txt_header: TextView get() = findViewById(R.id.txt_header)
val Activity.tvStatus: TextView get() = findViewById(R.id.tvStatus)
val Activity.tvBlockedStatus: TextView get() = findViewById(R.id.tvBlockedStatus)
val Activity.txtChatHolder: TextView get() = findViewById(R.id.txtChatHolder)
val Activity.lytChatHolder: View get() = findViewById(R.id.lytChatHolder)
val Activity.llMembers: View get() = findViewById(R.id.llMembers)
val Activity.groupMember1: AppCompatImageView get() = findViewById(R.id.groupMember1)
val Activity.groupMember2: AppCompatImageView get() = findViewById(R.id.groupMember2)
val Activity.groupMember3: AppCompatImageView get() = findViewById(R.id.groupMember3)
val Activity.groupMember4: AppCompatImageView get() = findViewById(R.id.groupMember4)
val Activity.groupMember5: AppCompatImageView get() = findViewById(R.id.groupMember5)
val Activity.groupMemberMore: TextView get() = findViewById(R.id.groupMemberMore)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.ivAttachments: View get() = findViewById(R.id.ivAttachments)
val Activity.ivSend: View get() = findViewById(R.id.ivSend)
val Activity.edtChatMessage: XEmojiEditText get() = findViewById(R.id.edtChatMessage)
