package com.zenrevel.hncpro.presentation.core

import android.app.Activity
import android.content.Context
import com.bumptech.glide.Glide

/**
 * What Glide's annotation processor would generate: Glide.with hands out GlideRequests through
 * com.bumptech.glide.GeneratedAppGlideModuleImpl.
 */
object GlideApp {
    @JvmStatic
    fun with(context: Context): GlideRequests = Glide.with(context) as GlideRequests

    @JvmStatic
    fun with(activity: Activity): GlideRequests = Glide.with(activity) as GlideRequests
}
