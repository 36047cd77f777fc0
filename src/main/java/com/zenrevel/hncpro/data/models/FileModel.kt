/*
 * Pairs a selected file Uri with its size and message.
 */
package com.zenrevel.hncpro.data.models

import android.net.Uri

data class FileModel(var mSelectedUri: Uri? = null,
                     var size: Int? = 0,
                     var message:String?="")
