// Stands in for the view accessors the Kotlin Android Extensions plugin generated for this layout.
package kotlinx.android.synthetic.main.activity_home

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.zenrevel.hncpro.R

/**
 * Each access calls findViewById; Kotlin Android Extensions accessors cache found views instead.
 */
val Activity.llChat: LinearLayout get() = findViewById(R.id.llChat)
val Activity.llProfessional: LinearLayout get() = findViewById(R.id.llProfessional)
val Activity.llProfile: LinearLayout get() = findViewById(R.id.llProfile)
val Activity.llSettings: LinearLayout get() = findViewById(R.id.llSettings)
val Activity.viewChat: View get() = findViewById(R.id.viewChat)
val Activity.viewProfessional: View get() = findViewById(R.id.viewProfessional)
val Activity.viewProfile: View get() = findViewById(R.id.viewProfile)
val Activity.viewSettings: View get() = findViewById(R.id.viewSettings)
