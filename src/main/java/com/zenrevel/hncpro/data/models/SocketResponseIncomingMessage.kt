package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

//{"type":"message","sender":"123","messageid":"587656545454","message":"message","chattype":"group","mediatype":"video","receivertype":"driver","caption":"fsgfdgfd","location_name":"gsg","lat":34.5464,"lng":76.757,"location":34.5464,76.757,"receiver":"123","group":"jfghfj"}
data class SocketResponseIncomingMessage(
        @Expose @SerializedName("message") var data: Message? = null,
        @SerializedName("type") var type: String? = "",
        @SerializedName("sender") var sender: String? = "",
        @SerializedName("sendername") var senderName: String? = ""
)
