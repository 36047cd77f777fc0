/*
 * Shows contacts in a RecyclerView, one row per ContactModel with a round profile picture and the
 * name, and passes row taps to an optional listener along with the tapped contact. Binding and the
 * click handler both read the same backing list, so any change to that list must be followed by a
 * notify call, as addData does.
 */
package com.zenrevel.hncpro.presentation.creategroup.adapter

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

class SelectUsersListAdapter(val list: MutableList<ContactModel>,
                             val listener: OnRecyclerItemClickListener?) :
        RecyclerView.Adapter<SelectUsersListAdapter.ViewHolder>() {

    /**
     * Appends without dropping duplicates, then redraws every row because notifyDataSetChanged is
     * used rather than a ranged insert notice.
     */
    fun addData(mList: List<ContactModel>) {
        list.addAll(mList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): SelectUsersListAdapter.ViewHolder {
        return ViewHolder(
                LayoutInflater.from(container.context)
                        .inflate(R.layout.cell_user_item, container, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: SelectUsersListAdapter.ViewHolder, position: Int) {
        list[position].apply {
            holder.apply {
                ivImage.loadImageRound(profilePicture)
                tvTitle.text = name
            }
        }
    }

    /**
     * Inner so that the click handler can reach the adapter's list and listener.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: AppCompatImageView = itemView.findViewById(R.id.ivImage)
        val tvTitle: XTextView = itemView.findViewById(R.id.tvTitle)

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    listener?.run {
                        // adapterPosition is NO_POSITION while the holder is not tied to a valid
                        // row, for example during removal, and indexing the list with it would
                        // throw.
                        if (adapterPosition != RecyclerView.NO_POSITION) listener.onItemClick(adapterPosition, list[adapterPosition])
                    }
                }
            })
        }
    }
}
