/*
 * Extends SocketResponseBase with one nullable string read from the JSON data key.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketRequestAddMemberToGroupRS(

    @SerializedName("data")
    var dataA: String? = null) : SocketResponseBase()
