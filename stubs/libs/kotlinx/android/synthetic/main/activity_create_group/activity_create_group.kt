// Stands in for the view accessors the Kotlin Android Extensions plugin generated for this layout.
package kotlinx.android.synthetic.main.activity_create_group

import android.app.Activity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zenrevel.hncpro.R

/**
 * Each access calls findViewById again, unlike the Kotlin Android Extensions accessors, which
 * cache found views.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.edtGroupName: EditText get() = findViewById(R.id.edtGroupName)
val Activity.btnCreateGroup: Button get() = findViewById(R.id.btnCreateGroup)
val Activity.tvGroupPersonal: TextView get() = findViewById(R.id.tvGroupPersonal)
val Activity.tvGroupProfessional: TextView get() = findViewById(R.id.tvGroupProfessional)
val Activity.rlUpload: View get() = findViewById(R.id.rlUpload)
val Activity.llupload: View get() = findViewById(R.id.llupload)
val Activity.ivImageProfile: AppCompatImageView get() = findViewById(R.id.ivImageProfile)
