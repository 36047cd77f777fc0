/*
 * Gson model that pairs a message id with its key, both defaulting to empty strings.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class MessageKey(@SerializedName("id")
                      var id: String? = "",
                      @SerializedName("key")
                      var key: String? = "")
