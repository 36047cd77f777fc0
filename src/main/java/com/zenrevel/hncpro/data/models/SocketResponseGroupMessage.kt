/*
 * Gson model for a group socket message that adds the sender's id, name, picture, group role and
 * public key to the fields it inherits as a message.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketResponseGroupMessage(
    @SerializedName("id") var id: String? = "",
    @SerializedName("name") var name: String? = "",
    @SerializedName("profile_pic") var profile_pic: String? = "",
    @SerializedName("group_role") var group_role: String? = "",
    @SerializedName("public_key") var public_key: String? = ""
) : SocketResponseMessage()
