/*
 * Shared response envelope of status and message that specific responses extend.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class BaseResponse(

    @Expose
    @SerializedName("status")
    var status: Int? = 0,
    @Expose
    @SerializedName("message")
    var message: String? = ""

) {

    /**
     * Success means status equals 1; a null or default 0 status reads as failure.
     */
    val isSuccess: Boolean get() {
        return status == 1
    }

}
