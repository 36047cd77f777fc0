/*
 * Gson target for a push payload in which each field carries one kind of chat event under its own
 * JSON key.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so keys missing from the payload leave their fields null for
 * callers to test.
 */
data class NotificationData(
    @SerializedName("newMessage")
    var newMessage: Message? = null,

    @SerializedName("newGroupMessage")
    var newGroupMessage: GroupMessage? = null,

    @SerializedName("addedToGroup")
    var addedToGroup: Chat? = null,

    @SerializedName("removedFromGroup")
    var removedFromGroup: Chat? = null,

    @SerializedName("adminRightChange")
    var adminRightChange: Chat? = null,

    @SerializedName("groupEdited")
    var groupEdited: Chat? = null,

    @SerializedName("dekhoWoAaGaya")
    var dekhoWoAaGaya: Chat? = null,
    @SerializedName("contactUpdated")
    var contactUpdated: Chat? = null
)
