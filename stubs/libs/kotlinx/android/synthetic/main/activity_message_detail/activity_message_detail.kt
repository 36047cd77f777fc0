// Stands in for the view accessors the Kotlin Android Extensions plugin generated for activity_message_detail.
package kotlinx.android.synthetic.main.activity_message_detail

import android.app.Activity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.Toolbar
import android.widget.LinearLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.zenrevel.hncpro.R

/**
 * Each access calls findViewById; Kotlin Android Extensions caches found views instead.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.llImage: LinearLayout get() = findViewById(R.id.llImage)
val Activity.ivMessageImage: AppCompatImageView get() = findViewById(R.id.ivMessageImage)
val Activity.llVideo: LinearLayout get() = findViewById(R.id.llVideo)
val Activity.playerView: PlayerView get() = findViewById(R.id.playerView)
