/*
 * Shows group members as rows with a round avatar, a name and a checkbox, and keeps the ids of
 * checked members in selectedGroupMember. Each bind sets the checkbox from that id list. A tap on
 * the row or the box updates the ids and then rebinds that row.
 */
package com.zenrevel.hncpro.presentation.selectuser.adapter

import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.GroupMemberItem
import com.zenrevel.hncpro.presentation.core.views.XTextView
import com.zenrevel.hncpro.presentation.utility.loadImageRound

class SelectUsersForGroupListAdapter(val list: MutableList<GroupMemberItem>) : RecyclerView.Adapter<SelectUsersForGroupListAdapter.ViewHolder>() {

    /**
     * Ids of checked members; the contains check before adding keeps duplicates out.
     */
    var selectedGroupMember = mutableListOf<String>()

    fun addData(mList: List<GroupMemberItem>) {
        list.addAll(mList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): SelectUsersForGroupListAdapter.ViewHolder {
        val view = LayoutInflater.from(container.context).inflate(R.layout.cell_user_selectable_item, container, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: SelectUsersForGroupListAdapter.ViewHolder, position: Int) {
        val item = list[position]
        holder.ivImage.loadImageRound(item.profile, R.drawable.ic_placeholder_profile)
        holder.tvTitle.text = item.name
        // This must be set on every bind because holders are recycled, and a reused row would
        // otherwise keep the previous item's check state.
        holder.cbSelect.isChecked = selectedGroupMember.contains(item.id)
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val ivImage: AppCompatImageView = v.findViewById(R.id.ivImage)
        val tvTitle: XTextView = v.findViewById(R.id.tvTitle)
        val cbSelect: AppCompatCheckBox = v.findViewById(R.id.cbSelect)

        init {
            // Tapping anywhere on the row toggles the checkbox
            itemView.setOnClickListener {
                // performClick flips the checkbox and then runs its listener below, so row taps
                // and box taps share one path.
                cbSelect.performClick()
            }
            cbSelect.setOnClickListener {
                // Without a bound position, the list index below would not point at a valid item.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                if (cbSelect.isChecked) {
                    if (!selectedGroupMember.contains(list[adapterPosition].id))
                        selectedGroupMember.add(list[adapterPosition].id)
                } else {
                    if (selectedGroupMember.contains(list[adapterPosition].id))
                        selectedGroupMember.remove(list[adapterPosition].id)
                }
                // The rebind resets the box from selectedGroupMember, so the shown state always
                // matches the stored ids.
                notifyItemChanged(adapterPosition)
            }
        }
    }
}
