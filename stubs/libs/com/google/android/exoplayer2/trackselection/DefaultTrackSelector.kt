// Stand-in for ExoPlayer 2.9's track selection (com.google.android.exoplayer2.trackselection), not
// served at 2.9. The stand-in player has no tracks to choose from, so these only hold settings.
package com.google.android.exoplayer2.trackselection

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

interface TrackSelection {
    interface Factory
}

class AdaptiveTrackSelection private constructor() {
    class Factory(val bandwidthMeter: DefaultBandwidthMeter) : TrackSelection.Factory
}

class DefaultTrackSelector @JvmOverloads constructor(val adaptiveTrackSelectionFactory: TrackSelection.Factory? = null)

/** The selected tracks; this stand-in selects none. */
class TrackSelectionArray
