/*
 * Plain holder of user id, opponent id and chat type; only userId is optional, defaulting to
 * empty.
 */
package com.zenrevel.hncpro.data.models

data class StartLiveLocationSharing(
    var userId: String? = "",
    var oponentId: String,
    var chatType: String,

)
