/*
 * A typed Glide request builder whose option methods each return GlideRequest, so calls such as
 * load, placeholder and circleCrop chain without losing the type. Each option method builds a
 * fresh RequestOptions holding one setting and merges it into this builder through apply, so the
 * options add up across a chain.
 */
package com.zenrevel.hncpro.presentation.core;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * A RequestBuilder with the option calls the app chains, each returning this typed request.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Package-private, so only code in this package creates requests.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * apply's result is dropped; returning this keeps the GlideRequest type for the next call in
     * the chain.
     */
    private GlideRequest<TranscodeType> with(RequestOptions options) {
        apply(options);
        return this;
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        // The cast only narrows the return type to this class so chaining continues.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @NonNull
    public GlideRequest<TranscodeType> placeholder(int resourceId) {
        // Merged into any options set earlier, so placeholder works before or after centerCrop, as
        // loadImageCenterCrop chains them.
        return with(new RequestOptions().placeholder(resourceId));
    }

    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return with(new RequestOptions().diskCacheStrategy(strategy));
    }

    @NonNull
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        // True keeps the image out of the memory cache; loadImageClearMemory pairs it with
        // DiskCacheStrategy.NONE so nothing is cached.
        return with(new RequestOptions().skipMemoryCache(skip));
    }

    @NonNull
    public GlideRequest<TranscodeType> centerCrop() {
        return with(new RequestOptions().centerCrop());
    }

    @NonNull
    public GlideRequest<TranscodeType> circleCrop() {
        return with(new RequestOptions().circleCrop());
    }
}
