/*
 * Logout request body that sends the token under the JSON token key.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class LogoutPRQ(
  @SerializedName("token")
  var token: String
)
