// Stands in for the view accessors the Kotlin Android Extensions plugin generated for this layout.
package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.support.v7.widget.AppCompatImageView
import android.view.View
import com.zenrevel.hncpro.R

val Activity.ivBackground: AppCompatImageView get() = findViewById(R.id.ivBackground)
val Activity.tvVersion: View get() = findViewById(R.id.tvVersion)
