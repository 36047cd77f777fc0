/*
 * Response adding the returned push-notification state to BaseResponse's inherited fields.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PushNotificationStateRS(
    @Expose
    @SerializedName("state")
    var state: Boolean
) : BaseResponse()
