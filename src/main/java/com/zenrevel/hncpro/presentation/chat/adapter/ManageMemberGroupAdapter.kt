/*
 * Shows group members as rows with a round profile picture and a name, and labels the signed-in
 * user as "You" with no remove button. The signed-in user's id is parsed once, at construction,
 * from the JSON stored under the "profile" preference. A remove tap records the row position and
 * hands the member to removeMember. The caller then calls removeItem to drop that row. In detail
 * mode every remove button is hidden, and an admin badge shows for members whose isAdmin is true.
 */
package com.zenrevel.hncpro.presentation.chat.adapter

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.Member
import com.zenrevel.hncpro.data.models.User
import com.zenrevel.hncpro.presentation.core.views.XTextView
import com.zenrevel.hncpro.presentation.utility.gone
import com.zenrevel.hncpro.presentation.utility.loadImageRound
import com.zenrevel.hncpro.presentation.utility.visible
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs

class ManageMemberGroupAdapter(val isDetail: Boolean, val list: MutableList<Member>, val removeMember: (Member) -> Unit)
    : RecyclerView.Adapter<ManageMemberGroupAdapter.ViewHolder>() {

    /**
     * Set by a remove tap and read by removeItem; -1 until a tap and once the list is rebuilt.
     */
    var selectedRemovePosition = -1
    /**
     * Id of the signed-in user; it stays empty when no profile is stored or the stored user has a
     * null id.
     */
    var ownId = ""

    init {
        val profile = Prefs.getString("profile", "")
        if (profile.isNotEmpty()) {
            val user = Gson().fromJson(profile, User::class.java)
            ownId = user?.id ?: ""
        }
    }

    /**
     * Drops the row recorded by the last remove tap, unless the list was rebuilt since the tap.
     */
    fun removeItem() {
        if (selectedRemovePosition == -1) return
        // Removes by the stored index, not by member, so the list must keep its order between the
        // tap and this call.
        list.removeAt(selectedRemovePosition)
        notifyItemRemoved(selectedRemovePosition)
    }

    fun addData(mList: List<Member>) {
        list.addAll(mList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(container.context).inflate(R.layout.cell_remove_member_item, container, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data: Member = list[position]
        holder.ivImage.loadImageRound(data.profilePic ?: "", R.drawable.ic_placeholder_profile)
        // Ids are compared by content, and a member with a null id is never treated as the own
        // row.
        if (data.id != null && data.id.contentEquals(ownId)) {
            holder.tvRemove.gone()
            holder.tvTitle.text = "You"
        } else {
            holder.tvTitle.text = data.name
            holder.tvRemove.visible()
        }
        // Runs after the branch above, so detail mode hides remove on every row, the own row
        // included; outside detail mode the badge keeps its inflated visibility.
        if (isDetail) {
            holder.tvRemove.gone()
            if (data.isAdmin == true) {
                holder.tvGroupAdmin.visible()
            } else {
                holder.tvGroupAdmin.gone()
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage = itemView.findViewById(R.id.ivImage) as AppCompatImageView
        val tvTitle = itemView.findViewById(R.id.tvTitle) as XTextView
        val tvRemove = itemView.findViewById(R.id.tvRemove) as XTextView
        val tvGroupAdmin = itemView.findViewById(R.id.tvGroupAdmin) as XTextView

        init {
            tvRemove.setOnClickListener {
                // NO_POSITION (-1) arrives while the row is being removed or not yet laid out;
                // indexing the list with it would throw.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                selectedRemovePosition = adapterPosition
                removeMember(list[adapterPosition])
            }
        }
    }
}
