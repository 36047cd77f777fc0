/*
 * Pairs a media content Uri with an integer size, both mutable.
 */
package com.zenrevel.hncpro.data.models

import android.net.Uri

data class MediaModel(var uri: Uri, var size: Int)
