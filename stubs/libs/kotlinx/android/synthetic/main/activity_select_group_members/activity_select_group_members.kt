// Stands in for the view accessors the Kotlin Android Extensions plugin generated for this layout.
package kotlinx.android.synthetic.main.activity_select_group_members

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.EditText
import com.zenrevel.hncpro.R

val Activity.btnSave: Button get() = findViewById(R.id.btnSave)
val Activity.edtSearch: EditText get() = findViewById(R.id.edtSearch)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
