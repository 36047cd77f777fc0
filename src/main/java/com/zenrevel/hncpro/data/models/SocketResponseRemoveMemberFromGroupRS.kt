/*
 * BaseResponse subclass whose data key is read as a plain string.
 */
package com.zenrevel.hncpro.data.models

import com.google.gson.annotations.SerializedName

data class SocketResponseRemoveMemberFromGroupRS(@SerializedName("data") var removeData:String):BaseResponse()
