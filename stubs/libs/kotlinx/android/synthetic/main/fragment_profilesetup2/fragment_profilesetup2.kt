// Stands in for the view accessors the Kotlin Android Extensions plugin generated for this layout.
package kotlinx.android.synthetic.main.fragment_profilesetup2

import android.support.v4.app.Fragment
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.core.views.XEditText

val Fragment.edtState: XEditText get() = view!!.findViewById(R.id.edtState)
val Fragment.edtCountry: XEditText get() = view!!.findViewById(R.id.edtCountry)
val Fragment.edtAbout: XEditText get() = view!!.findViewById(R.id.edtAbout)
