// Stand-in for ExoPlayer 2.9's upstream package (com.google.android.exoplayer2.upstream), not served
// at 2.9. The stand-in player reads no media bytes, so data sources only describe where media
// would come from (the app's CacheDataSourceFactory.java builds and returns them).
package com.google.android.exoplayer2.upstream

import android.content.Context

interface DataSource {
    interface Factory {
        fun createDataSource(): DataSource
    }
}

interface DataSink

interface TransferListener

class DefaultBandwidthMeter : TransferListener

class FileDataSource : DataSource

class DefaultHttpDataSource internal constructor(val userAgent: String, val listener: TransferListener?) : DataSource

/** Local files and content are its own; other Uris go to the base source (an HTTP one by default). */
class DefaultDataSource internal constructor(val context: Context, val baseDataSource: DataSource) : DataSource

class DefaultHttpDataSourceFactory @JvmOverloads constructor(
    private val userAgent: String,
    private val listener: TransferListener? = null
) : DataSource.Factory {
    override fun createDataSource(): DataSource = DefaultHttpDataSource(userAgent, listener)
}

class DefaultDataSourceFactory(
    private val context: Context,
    private val listener: TransferListener?,
    private val baseDataSourceFactory: DataSource.Factory
) : DataSource.Factory {
    constructor(context: Context, userAgent: String) : this(context, null, DefaultHttpDataSourceFactory(userAgent))

    override fun createDataSource(): DataSource = DefaultDataSource(context, baseDataSourceFactory.createDataSource())
}
