/*
 * Contacts map from the "data" key, and the "is_next" flag maps to the non-null haveMore.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class ContactListRS(
    @SerializedName("is_next")
    var haveMore: Boolean,
    @SerializedName("data")
    var contactList: List<ContactModel>? = arrayListOf()
) : BaseResponse()
