/*
 * Shows contacts as rows with a round avatar and a name. Row taps pass the position and contact to
 * an optional listener. addData appends contacts to the list and redraws every row.
 */
package com.zenrevel.hncpro.presentation.selectuser.adapter

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.ContactModel
import com.zenrevel.hncpro.presentation.core.listener.OnRecyclerItemClickListener
import com.zenrevel.hncpro.presentation.core.views.XTextView
import com.zenrevel.hncpro.presentation.utility.loadImageRound

/**
 * addData changes list in place, so any caller holding the same list sees the appended contacts.
 */
class UsersListAdapter(val list: MutableList<ContactModel>, val listener: OnRecyclerItemClickListener?) : RecyclerView.Adapter<UsersListAdapter.ViewHolder>() {

    fun addData(mList: List<ContactModel>) {
        list.addAll(mList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): UsersListAdapter.ViewHolder {
        val view = LayoutInflater.from(container.context).inflate(R.layout.cell_user_item, container, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: UsersListAdapter.ViewHolder, position: Int) {
        val model = list[position]
        // An empty picture string loads only the placeholder, so the loader is never given an
        // empty source.
        if (model.profilePicture.isEmpty())
            holder.ivImage.loadImageRound(R.drawable.ic_placeholder_profile)
        else
            holder.ivImage.loadImageRound(model.profilePicture, R.drawable.ic_placeholder_profile)
        holder.tvTitle.text = model.name
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val ivImage: AppCompatImageView = v.findViewById(R.id.ivImage)
        val tvTitle: XTextView = v.findViewById(R.id.tvTitle)

        init {
            itemView.setOnClickListener {
                // With a null listener taps do nothing, and the position check skips rows that are
                // no longer bound to an item.
                if (adapterPosition != RecyclerView.NO_POSITION) listener?.onItemClick(adapterPosition, list[adapterPosition])
            }
        }
    }
}
