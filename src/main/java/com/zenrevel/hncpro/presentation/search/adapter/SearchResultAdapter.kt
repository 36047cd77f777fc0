/*
 * Shows search results in a RecyclerView. setData replaces the backing list and addData appends to
 * it, and each then refreshes the whole list. onBindViewHolder fills a cached ViewHolder from the
 * item at its position, choosing one of two row layouts by whether total_members is set.
 * ViewHolder is an inner class so its click handler can reach the adapter's list and listener.
 */
package com.zenrevel.hncpro.presentation.search.adapter

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.data.models.HncSearch
import com.zenrevel.hncpro.presentation.core.listener.OnRecyclerItemClickListener
import com.zenrevel.hncpro.presentation.core.views.XTextView
import com.zenrevel.hncpro.presentation.utility.gone
import com.zenrevel.hncpro.presentation.utility.invisible
import com.zenrevel.hncpro.presentation.utility.loadImageRound
import com.zenrevel.hncpro.presentation.utility.visible

class SearchResultAdapter(
    val list: MutableList<HncSearch>,
    val listener: OnRecyclerItemClickListener
) : RecyclerView.Adapter<SearchResultAdapter.ViewHolder>() {

    /**
     * The list given at construction is the adapter's own storage, so clearing it also empties any
     * other reference to that list. Every position may change, so the whole list is refreshed.
     */
    fun setData(mList: List<HncSearch>) {
        list.clear()
        list.addAll(mList)
        notifyDataSetChanged()
    }

    fun addData(mList: List<HncSearch>) {
        list.addAll(mList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(container.context).inflate(R.layout.cell_search_item, container, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Rows are recycled, so both branches set the visibility of every optional view. Leaving one
     * out would let a reused row keep the previous item's state.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]

        holder.ivImage.loadImageRound(item.profile.orEmpty())
        holder.tvTitle.text = item.name

        // A non-empty total_members gives the compact row: the title, a member count and no
        // designation, message or divider.
        if (!item.total_members.isNullOrEmpty()) {
            holder.tvDesignation.gone()
            holder.tvSubTitle.visible()
            holder.tvSubTitle.text = String.format("Total Members : %s", item.total_members)
            holder.tvMessage.gone()
            holder.divider.invisible()
        } else {
            holder.tvDesignation.visible()
            holder.tvDesignation.text = getCompanyDetail(item)
            holder.tvSubTitle.visible()
            holder.tvSubTitle.text = getSubtitle(item)
            holder.tvMessage.visible()
            holder.tvMessage.text = item.about
            holder.divider.visible()
        }
    }

        /**
         * Starts from the email, then adds state and country, each only when non-empty, joined by
         * ' | '. Email 'm' with an empty state and country 'C' gives 'm | C'.
         */
        private fun getSubtitle(searchResult: HncSearch): String? {
            var subTitle = searchResult.email

            if (!searchResult.state.isNullOrEmpty()) {
                subTitle += " | ${searchResult.state}"
                if (!searchResult.country.isNullOrEmpty()) {
                    subTitle += " | ${searchResult.country}"
                }
            } else {
                if (!searchResult.country.isNullOrEmpty()) {
                    subTitle += " | ${searchResult.country}"
                }
            }
            return subTitle
        }

        /**
         * Job title 'J' with company 'K' gives 'J | K', and an empty company gives 'J'.
         */
        private fun getCompanyDetail(searchResult: HncSearch): String? {
            var jobTitle = searchResult.jobTitle
            if (!searchResult.company.isNullOrEmpty()) {
                jobTitle += " | ${searchResult.company}"
            }
            return jobTitle
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val ivImage: AppCompatImageView = itemView.findViewById(R.id.ivImage)
            val tvTitle: XTextView = itemView.findViewById(R.id.tvTitle)
            val tvSubTitle: XTextView = itemView.findViewById(R.id.tvSubTitle)
            val tvDesignation: XTextView = itemView.findViewById(R.id.tvDesignation)
            val tvMessage: XTextView = itemView.findViewById(R.id.tvMessage)
            val divider: View = itemView.findViewById(R.id.divider)

            init {
                // The position is read at click time, not bind time, so the item passed to the
                // listener matches the row's current place in the list. A row being replaced or not
                // yet laid out has none.
                itemView.setOnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) listener.onItemClick(adapterPosition, list[adapterPosition]) }
            }
        }
    }
