// Stand-in for ExoPlayer 2.9's cache package (com.google.android.exoplayer2.upstream.cache), not
// served at 2.9. The stand-in player reads no media bytes, so nothing is written to the cache;
// these keep the settings the app's CacheDataSourceFactory.java passes.
package com.google.android.exoplayer2.upstream.cache

import com.google.android.exoplayer2.upstream.DataSink
import com.google.android.exoplayer2.upstream.DataSource
import java.io.File

interface Cache

interface CacheEvictor

class LeastRecentlyUsedCacheEvictor(val maxBytes: Long) : CacheEvictor

class SimpleCache(val cacheDir: File, val evictor: CacheEvictor) : Cache

class CacheDataSink(val cache: Cache, val maxCacheFileSize: Long) : DataSink

class CacheDataSource(
    val cache: Cache,
    val upstream: DataSource,
    val cacheReadDataSource: DataSource,
    val cacheWriteDataSink: DataSink?,
    val flags: Int,
    val eventListener: EventListener?
) : DataSource {

    interface EventListener {
        fun onCachedBytesRead(cacheSizeBytes: Long, cachedBytesRead: Long)
    }

    companion object {
        const val FLAG_BLOCK_ON_CACHE = 1
        const val FLAG_IGNORE_CACHE_ON_ERROR = 2
    }
}
