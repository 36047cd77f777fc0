/*
 * Supplies ExoPlayer data sources that serve media from a shared on-disk cache and fall back to
 * the network. The constructor builds the upstream factory once, with HTTP and a user agent
 * derived from the app name. Each createDataSource call creates the process-wide SimpleCache
 * lazily under a class lock, then wraps a fresh upstream source with cache read and write sources.
 */
package com.zenrevel.hncpro.presentation.utility;

import android.content.Context;

import com.zenrevel.hncpro.R;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class CacheDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final DefaultDataSourceFactory defaultDatasourceFactory;
    private final long maxFileSize, maxCacheSize;

    /**
     * Static, so every factory and data source shares one cache. The directory comes from the
     * context of the first call that creates it.
     */
    private static SimpleCache simpleCache = null;

    public CacheDataSourceFactory(Context context) {
        // 104857600 bytes is 100 MiB, used both as the eviction limit and as the size of each
        // cache file the sink writes.
        maxCacheSize = 104857600L;
        maxFileSize = 104857600L;
        this.context = context;
        String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        defaultDatasourceFactory =   new DefaultDataSourceFactory(this.context,  bandwidthMeter,   new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
    }

    @Override
    public DataSource createDataSource() {
        // Built on every call, but only the evictor from the call that creates the cache is used.
        LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(maxCacheSize);

        synchronized (CacheDataSourceFactory.class) {
            if (simpleCache == null) {
                simpleCache = new SimpleCache(new File(context.getExternalCacheDir(), "media"), evictor);
            }
        }
        // Reads cached data from files and fetches the rest upstream, writing it through the sink.
        // It waits while another source holds the same cache data, and bypasses the cache when the
        // cache errors.
        return new CacheDataSource(simpleCache, defaultDatasourceFactory.createDataSource(),
                new FileDataSource(), new CacheDataSink(simpleCache, maxFileSize),
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
    }
}
