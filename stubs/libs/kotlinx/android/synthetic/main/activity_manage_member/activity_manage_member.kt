// Stands in for the view accessors the Kotlin Android Extensions plugin generated for this layout.
package kotlinx.android.synthetic.main.activity_manage_member

import android.app.Activity
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import com.zenrevel.hncpro.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.toolbarTitle: CollapsingToolbarLayout get() = findViewById(R.id.toolbarTitle)
val Activity.ivGroupImage: AppCompatImageView get() = findViewById(R.id.ivGroupImage)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
