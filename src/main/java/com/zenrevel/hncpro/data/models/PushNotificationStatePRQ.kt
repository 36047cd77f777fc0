/*
 * Request body carrying a device token and the push-notification on/off state to set.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class PushNotificationStatePRQ(
    @SerializedName("token")
    var token: String,
    @SerializedName("state")
    var state: Boolean
)
