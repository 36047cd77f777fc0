package com.zenrevel.hncpro.presentation.core;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type GlideRequests stores; it adds nothing to RequestOptions.
 */
public final class GlideOptions extends RequestOptions {
}
