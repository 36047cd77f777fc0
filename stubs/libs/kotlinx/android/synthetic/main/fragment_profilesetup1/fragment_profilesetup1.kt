// Stands in for the view accessors the Kotlin Android Extensions plugin generated for this layout.
package kotlinx.android.synthetic.main.fragment_profilesetup1

import android.app.Activity
import android.support.v4.app.Fragment
import com.zenrevel.hncpro.R
import com.zenrevel.hncpro.presentation.core.views.XEditText

val Fragment.edtName: XEditText get() = view!!.findViewById(R.id.edtName)
val Fragment.edtEmail: XEditText get() = view!!.findViewById(R.id.edtEmail)
val Fragment.edtJobTitle: XEditText get() = view!!.findViewById(R.id.edtJobTitle)
val Fragment.edtCompany: XEditText get() = view!!.findViewById(R.id.edtCompany)
val Activity.edtJobTitle: XEditText get() = findViewById(R.id.edtJobTitle)
val Activity.edtCompany: XEditText get() = findViewById(R.id.edtCompany)
