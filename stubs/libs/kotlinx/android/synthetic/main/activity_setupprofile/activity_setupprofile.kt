// Stands in for the view accessors the Kotlin Android Extensions plugin generated for this layout.
package kotlinx.android.synthetic.main.activity_setupprofile

import android.app.Activity
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.TextView
import com.stand_in.indicator.PagerIndicator
import com.zenrevel.hncpro.R

val Activity.ivProfileImage: AppCompatImageView get() = findViewById(R.id.ivProfileImage)
val Activity.rlUpload: View get() = findViewById(R.id.rlUpload)
val Activity.btnNext: TextView get() = findViewById(R.id.btnNext)
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
val Activity.pagerIndicator: PagerIndicator get() = findViewById(R.id.pagerIndicator)
