/*
 * Holds the same three fields as StartLiveLocationSharing; only userId is optional, defaulting to
 * empty.
 */
package com.zenrevel.hncpro.data.models

data class StopLiveLocationSharing( var userId: String? = "",
                                   var oponentId : String,
                                   var chatType:String)
