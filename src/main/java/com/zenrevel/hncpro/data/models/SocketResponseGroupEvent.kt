/*
 * Gson model for a group socket event that carries an id, a name and a profile picture.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketResponseGroupEvent(
    @SerializedName("id") var id: String? = "",
    @SerializedName("name") var name: String? = "",
    @SerializedName("profile_pic") var profile_pic: String? = ""
) : SocketResponseBase()
