/*
 * Carries an optional location limit, defaulting to empty, plus a required opponent id and chat
 * type.
 */
package com.zenrevel.hncpro.data.models

data class StartLocationSharing(
    var locationLimit: String? = "",
    var oponentId : String,
    var chatType:String
)
