/*
 * Shows blocked users as rows with a round profile picture, a name and an unblock button, and
 * sends unblock taps to an optional listener. The adapter changes the caller's list in place. Each
 * ViewHolder looks up its views once and reads the list when a tap happens, so the callback always
 * gets the row's current item.
 */
package com.zenrevel.hncpro.presentation.home.adapter

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.BlockedUser
import com.zenrevel.hncpro.presentation.core.listener.OnRecyclerItemClickListener
import com.zenrevel.hncpro.presentation.core.views.XTextView
import com.zenrevel.hncpro.presentation.utility.loadImageRound

class BlockedUsersListAdapter(
    val list: MutableList<BlockedUser>,
    val listener: OnRecyclerItemClickListener?
) : RecyclerView.Adapter<BlockedUsersListAdapter.ViewHolder>() {

    /**
     * Clears and refills the shared list, then notifyDataSetChanged rebinds every visible row,
     * since no per-item change is tracked.
     */
    fun addData(mList: List<BlockedUser>) {
        list.clear()
        list.addAll(mList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(container: ViewGroup, p1: Int): ViewHolder {
        val v =
            LayoutInflater.from(container.context).inflate(R.layout.cell_blocked_user_item, container, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data: BlockedUser = list[position]
        
        // Only an empty (non-null) profile falls back to the placeholder image
        if (data.profile?.isEmpty() != true)
            holder.ivImage.loadImageRound(data.profile ?: "", R.drawable.ic_placeholder_profile)
        else
            holder.ivImage.loadImageRound(R.drawable.ic_placeholder_profile)
       
        holder.tvTitle.text = data.name
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: AppCompatImageView = itemView.findViewById(R.id.ivImage)
        val tvTitle: XTextView = itemView.findViewById(R.id.tvTitle)
        val btnUnblock : XTextView = itemView.findViewById(R.id.btnUnblock)
       init {
            // While a row is being removed or waits for layout, adapterPosition is NO_POSITION,
            // and indexing list with -1 would throw. If listener is null, taps are ignored.
            btnUnblock.setOnClickListener{ if (adapterPosition != RecyclerView.NO_POSITION) listener?.onItemClick(adapterPosition,list[adapterPosition])}
        }
    }

}
