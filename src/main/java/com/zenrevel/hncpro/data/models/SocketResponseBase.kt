/*
 * Common socket reply envelope that subclasses extend with a payload.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

open class SocketResponseBase(
    @field:SerializedName("status")
    var status: Int = 0,
    @field:SerializedName("message")
    var message: String? = "",

    @field:SerializedName("group_data")

    val group_data: GroupData? = null
) {
    /**
     * Only status 1 counts, and an absent status stays 0, giving false.
     */
    val isSuccess: Boolean
        get() = status == 1
}
