/*
 * Callback taking a clicked row's position and its item.
 */
package com.zenrevel.hncpro.presentation.core.listener

interface OnRecyclerItemClickListener {
    fun onItemClick(position: Int, any: Any)
}
