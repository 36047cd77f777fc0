/*
 * Registration request body sending an email, device type and Firebase token, each non-null.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class RegisterPRQ(
    @SerializedName("email")
    var email: String,

    @SerializedName("device_type")
    var device_type: String,

    @SerializedName("firebase_token")
    var firebaseToken: String
)
