/*
 * Socket payload naming a user and the block action applied to them.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketResponseBlockUpdate(

    @SerializedName("user_id")
    var userId: String,

    @SerializedName("action")
    var action: String

)
