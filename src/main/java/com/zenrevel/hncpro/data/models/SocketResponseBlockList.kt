/*
 * Socket reply whose data key holds the list of blocked users.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketResponseBlockList(

    @SerializedName("data")
    var blockList: List<BlockedUser>? = ArrayList()

) : SocketResponseBase()
