package com.zenrevel.hncpro.presentation.core

import android.support.v4.app.Fragment
import android.view.View

/**
 * rootView keeps the inflated view, so a fragment shown again reuses it.
 */
open class BaseFragment : Fragment() {
    var rootView: View? = null
}
