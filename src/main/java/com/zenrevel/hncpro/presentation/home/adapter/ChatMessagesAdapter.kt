/*
 * Lists chat conversations, and each row shows a round picture, a name, the last message and a
 * formatted time from a Chat. Row taps go to the listener with the position and the item. The
 * caller's list is shared: addData refills it in place and redraws every row, and click handling
 * reads the list at the moment of the tap.
 */
package com.zenrevel.hncpro.presentation.home.adapter

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.Chat
import com.zenrevel.hncpro.presentation.core.listener.OnRecyclerItemClickListener
import com.zenrevel.hncpro.presentation.core.views.XTextView
import com.zenrevel.hncpro.presentation.utility.getFormattedChatDateTime
import com.zenrevel.hncpro.presentation.utility.loadImageRound

class ChatMessagesAdapter(
    val list: MutableList<Chat>,
    val listener: OnRecyclerItemClickListener
) : RecyclerView.Adapter<ChatMessagesAdapter.ViewHolder>() {
    fun addData(mList: List<Chat>) {
        list.clear()
        list.addAll(mList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(container: ViewGroup, p1: Int): ViewHolder {
        val v =
            LayoutInflater.from(container.context).inflate(R.layout.cell_chat_item, container, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data: Chat = list[position]
        // Only an empty (non-null) picture falls back to the placeholder image
        if (data.profile_pic?.isEmpty() != true)
            holder.ivImage.loadImageRound(data.profile_pic ?: "", R.drawable.ic_placeholder_profile)
        else
            holder.ivImage.loadImageRound(R.drawable.ic_placeholder_profile)

        holder.tvTitle.text = data.name
        holder.tvSubTitle.text = data.last_message
        // When last_messageAt is null, the let gives null and the date text is cleared, so no
        // value is left over from a recycled row.
        holder.tvDate.text = data.last_messageAt?.let{it.getFormattedChatDateTime()}

    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: AppCompatImageView = itemView.findViewById(R.id.ivImage)
        val tvTitle: XTextView = itemView.findViewById(R.id.tvTitle)
        val tvDate: XTextView = itemView.findViewById(R.id.tvDate)
        val tvSubTitle: XTextView = itemView.findViewById(R.id.tvSubTitle)

        init {
            // The whole row is clickable. The NO_POSITION check skips taps on a row that is being
            // removed, which would otherwise index list with -1.
            itemView.setOnClickListener{ if (adapterPosition != RecyclerView.NO_POSITION) listener.onItemClick(adapterPosition,list[adapterPosition])}
        }

    }

}
