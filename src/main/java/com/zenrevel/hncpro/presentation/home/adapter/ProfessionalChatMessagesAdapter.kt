/*
 * Lists conversations with a picture, a name, an optional designation, the last message and the
 * time. Any optional field with nothing to show is hidden. The caller's list is changed in place:
 * addData replaces all of it and redraws everything, and addNewChat puts one chat on top. A tap on
 * a row passes its position and the item read at tap time to the listener.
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
import com.zenrevel.hncpro.presentation.utility.gone
import com.zenrevel.hncpro.presentation.utility.loadImageRound
import com.zenrevel.hncpro.presentation.utility.visible

class ProfessionalChatMessagesAdapter(
    val list: MutableList<Chat>,
    val listener: OnRecyclerItemClickListener
) : RecyclerView.Adapter<ProfessionalChatMessagesAdapter.ViewHolder>() {

    fun addData(mList: List<Chat>) {
        list.clear()
        list.addAll(mList)
        notifyDataSetChanged()
    }

    /**
     * Inserting at index 0 and notifying only that slot animates the new row in. Existing rows
     * shift down by one without a full rebind.
     */
    fun addNewChat(chat: Chat) {
        list.add(0, chat)
        notifyItemInserted(0)
    }

    override fun onCreateViewHolder(container: ViewGroup, p1: Int): ViewHolder {
        val v = LayoutInflater.from(container.context).inflate(R.layout.cell_chat_professional_item, container, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data: Chat = list[position]

        // No placeholder is passed here, and a null picture becomes an empty string.
        holder.ivImage.loadImageRound(data.profile_pic ?: "")
        holder.tvTitle.text = data.name


        // Each optional view is set visible or gone in both branches, because a recycled holder
        // may still carry another row's state.
        if (data.designation?.isNotEmpty() == true) {
            holder.tvDesignation.visible()
            holder.tvDesignation.text = data.designation
        } else holder.tvDesignation.gone()


        if (data.last_message?.isNotEmpty() == true) {
            holder.tvSubTitle.visible()
            holder.tvSubTitle.text = data.last_message ?: ""
        } else {
            holder.tvSubTitle.gone()
        }


        // A null time counts as 0L, so a missing, zero or negative time hides the date. For
        // example, 0L fails the check, while 1L shows formatted text.
        if ((data.last_messageAt ?: 0L) > 0L) {
            holder.tvDate.text = data.last_messageAt?.let { it.getFormattedChatDateTime() }
            holder.tvDate.visible()
        } else holder.tvDate.gone()


    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: AppCompatImageView = itemView.findViewById(R.id.ivImage)
        val tvTitle: XTextView = itemView.findViewById(R.id.tvTitle)
        val tvDate: XTextView = itemView.findViewById(R.id.tvDate)
        val tvSubTitle: XTextView = itemView.findViewById(R.id.tvSubTitle)
        val tvDesignation: XTextView = itemView.findViewById(R.id.tvDesignation)

        init {
            // adapterPosition is read inside the lambda, so taps stay correct after addNewChat
            // shifts rows down.
            itemView.setOnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) listener.onItemClick(adapterPosition, list[adapterPosition]) }
        }
    }
}
