// Stands in for the view accessors the Kotlin Android Extensions plugin generated for this layout.
package kotlinx.android.synthetic.main.fragment_chat

import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.core.views.XEditText
import com.zenrevel.hncpro.presentation.core.views.XTextView

val Fragment.ivAdd: AppCompatImageView get() = view!!.findViewById(R.id.ivAdd)
val Fragment.edtSearch: XEditText get() = view!!.findViewById(R.id.edtSearch)
val Fragment.recyclerView: RecyclerView get() = view!!.findViewById(R.id.recyclerView)
val Fragment.tvNoDataFound: XTextView get() = view!!.findViewById(R.id.tvNoDataFound)
