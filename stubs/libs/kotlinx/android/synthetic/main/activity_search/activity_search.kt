// Stands in for the view accessors the Kotlin Android Extensions plugin generated for this layout.
package kotlinx.android.synthetic.main.activity_search

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.EditText
import android.widget.TextView
import com.zenrevel.hncpro.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.edtSearch: EditText get() = findViewById(R.id.edtSearch)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.tvResult: TextView get() = findViewById(R.id.tvResult)
