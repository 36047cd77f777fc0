/*
 * Wraps a single group id and renders it as JSON; a default Gson leaves out a null id.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class SocketRequestDeleteGroup(


        @SerializedName("group_id")
        var group_id: String? = "") {

    val sendMessageJson: String
        get() = Gson().toJson(this)
}
