/*
 * Shows a list of images, each item a string passed to loadImageRound on the img_album view of the
 * item_album_image layout. The base adapter drives the getView, getViewHolder and setData
 * overrides to inflate rows, create holders and bind them. addData parses one delimited string,
 * appends the entries and announces only the inserted range.
 */
package com.zenrevel.hncpro.presentation.chat.adapter

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.View
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.core.adapter.BaseRecyclerViewAdapter
import com.zenrevel.hncpro.presentation.utility.Helper
import com.zenrevel.hncpro.presentation.utility.loadImageRound

class AlbumAdapter(mContext: Context) : BaseRecyclerViewAdapter<AlbumAdapter.CustomViewHolder>(mContext) {
    override fun getView(): Int {
        return R.layout.item_album_image
    }

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return CustomViewHolder(view)
    }

    override fun setData(holder: RecyclerView.ViewHolder, data: Any, position: Int) {
        (holder as CustomViewHolder).bind(data)
    }

    override fun onItemClick(position: Int, data: Any) {

    }

    private val mWidthContent = Helper.getDeviceWidthInPercentage(30)

    inner class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(data: Any) {
            // Each item must be a String; any other type makes this cast throw ClassCastException.
            val image = data as String
            with(itemView) {
                imgAlbum?.loadImageRound(image)
            }
        }

        var imgAlbum: AppCompatImageView? = null

        init {
            with(itemView) {
                imgAlbum = findViewById(R.id.img_album)
                // Returning false leaves the long click unconsumed.
                setOnLongClickListener { false }
            }
        }
    }

    // Images arrive as a ';'-separated list; trailing empty entries are dropped.
    fun addData(images: String) {
        val data = images.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Read before adding, so the notification starts at the first new row: with 3 items and
        // "x;y;", rows 3 and 4 are announced.
        val positionStart = itemCount
        mArrayList?.addAll(data)
        notifyItemRangeInserted(positionStart, data.size)
    }
}
