package com.zenrevel.hncpro.presentation.core.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Base RecyclerView adapter class
 */

abstract class BaseRecyclerViewAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every member except onBindViewHolder dereferences this with !!, so it must stay non-null.
     */
    var mArrayList: ArrayList<Any>? = ArrayList<Any>()
    private var margin: Int = 0
    var mContext: Context

    constructor(mContext: Context) {
        this.mContext = mContext
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing parent with attachToRoot false applies the layout's params while leaving
        // attachment to RecyclerView.
        val v = LayoutInflater.from(parent.context).inflate(getView(), parent, false)
        return getViewHolder(v)
    }

    abstract fun getView(): Int

    abstract fun getViewHolder(view: View): RecyclerView.ViewHolder

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (mArrayList != null)
            if (mArrayList!!.size > 0)
                holder.itemView.setOnClickListener {
                    // The position is read at click time, so it reflects inserts and removals made
                    // since binding. A row being removed or not yet laid out has none.
                    if (holder.adapterPosition != RecyclerView.NO_POSITION)
                        onItemClick(holder.adapterPosition, mArrayList!![holder.adapterPosition])
                }
        if (mArrayList != null)
            if (mArrayList!!.size > 0) {
                setData(holder, mArrayList!![holder.adapterPosition], position)
            }
    }


    abstract fun setData(holder: RecyclerView.ViewHolder, data: Any, position: Int)

    protected abstract fun onItemClick(position: Int, data: Any)

    override fun getItemCount(): Int {
        return mArrayList!!.size
    }

    /**
     * Method for append data into existing data
     * @param arrayList List of the items
     */
    fun addAll(arrayList: ArrayList<Any>?) {
        if (arrayList != null) {
            // Captured before appending, so 5 existing items plus 3 new gives
            // notifyItemRangeInserted(5, 3). A null list changes nothing.
            val positionStart = mArrayList!!.size
            mArrayList!!.addAll(arrayList)
            notifyItemRangeInserted(positionStart, arrayList.size)
        }
    }

    /**
     * Method for update adapter data
     * @param arrayList List of the items
     */
    fun updateAll(arrayList: ArrayList<Any>) {
        // Copies into a fresh list, so later changes to the caller's list don't reach the adapter.
        mArrayList = ArrayList()
        mArrayList!!.addAll(arrayList)
        notifyDataSetChanged()
    }

    /**
     * Method to clear the data
     */
    fun clear() {
        mArrayList!!.clear()
        notifyDataSetChanged()
    }

    fun update(position: Int, obj: Any) {
        mArrayList!!.set(position, obj)
        notifyItemChanged(position)
    }

    fun remove(position: Int) {
        mArrayList!!.removeAt(position)
        notifyItemRemoved(position)
    }

    fun add(obj: Any) {
        val position = mArrayList!!.size
        mArrayList!!.add(obj)
        notifyItemInserted(position)
    }

    fun getmArrayList(): ArrayList<Any> {
        return mArrayList!!
    }
}
