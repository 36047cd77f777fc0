/*
 * Packs the group operation fields into one JSON string; with Gson defaults, null fields are left
 * out while empty strings are sent.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class SocketRequestGroupOperation(
    @SerializedName("token") var token: String? = "",
    @SerializedName("group_id") var group_id: String? = "",
    @SerializedName("id") var id: String? = "",
    @SerializedName("rights") var rights: String? = "",
    @SerializedName("name") var name: String? = "",
    @SerializedName("url") var url: String? = ""
) {
    /**
     * Built anew on each read, so it reflects the current field values.
     */
    val socketRequest: String
        get() = Gson().toJson(this)
}
