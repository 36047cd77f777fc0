/*
 * Parcelable Gson model of a conversation, one-to-one or group, with its last message, messages
 * and members. Its helpers compare the raw role, type and state strings through StringUtils.
 */
package com.zenrevel.hncpro.data.models

import android.os.Parcelable
import com.zenrevel.hncpro.presentation.utility.StringUtils
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
open class Chat(

    @SerializedName("id")
    var id: String? = "",
    @SerializedName("name")
    var name: String? = "",
    @SerializedName("profile")
    var profile_pic: String? = "",
    @SerializedName("group_role")
    var group_role: String? = "",
    @SerializedName("type")
    var type: String? = "one_to_one",
    @SerializedName("state")
    var state: String? = "",
    @SerializedName("public_key")
    var public_key: String? = "",
    @SerializedName("last_message")
    var last_message: String? = "",
    @SerializedName("last_message_at")
    var last_messageAt: Long? = 0L,
    @SerializedName("mobile_no")
    var mobile_no: MobileNoModel? = null,
    @SerializedName("messages")
    var messages: List<Message>? = mutableListOf(),
    @SerializedName("group_members")
    var group_members: List<GroupMember>? = mutableListOf(),
    @SerializedName("selected")
    var selected: Boolean? = false,
    @SerializedName("job_title")
    var designation: String? = ""

):Parcelable {

    fun isGroupCreator():Boolean{
        return StringUtils.equals(group_role,"creator")
    }

    fun isGroupAdmin():Boolean{
        return StringUtils.equals(group_role,"admin")
    }

    /**
     * True whenever group_role matches neither "admin" nor "creator", so an unrecognized role
     * counts as a normal member.
     */
    fun isNormalGroupMember():Boolean{
        return !isGroupAdmin()&&!isGroupCreator()
    }

    /**
     * type defaults to "one_to_one", so a chat is a group only when the server sends "group".
     */
    val isGroup:Boolean get() {
        return StringUtils.equals(type,"group")
    }

    /**
     * Takes the text before the first space, so "Jo Bo" gives "Jo"; a name that fails
     * StringUtils.isValid gives an empty string.
     */
    fun getFirstName():String{
        var result=""
        if(StringUtils.isValid(name)){
            result=name!!.split(" ")[0]
        }
        return result

    }

    /**
     * state holds one value, so a chat cannot read as both their turn and muted.
     */
    fun isTheirTurn():Boolean{
        return StringUtils.equals(state,"theirturn")
    }

    fun isMuted():Boolean{
        return StringUtils.equals(state,"muted")
    }

}
