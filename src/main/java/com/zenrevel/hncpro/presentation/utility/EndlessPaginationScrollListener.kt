package com.zenrevel.hncpro.presentation.utility

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * Asks for the next page when the last item comes into view; subclasses decide whether one is
 * loaded.
 */
open class EndlessPaginationScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val total = layoutManager.itemCount
        if (total > 0 && layoutManager.findLastVisibleItemPosition() >= total - 1) {
            requestNewPage()
        }
    }

    open fun requestNewPage() {
    }
}
