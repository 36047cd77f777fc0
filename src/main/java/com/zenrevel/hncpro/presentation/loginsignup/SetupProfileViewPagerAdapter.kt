/*
 * Supplies the two profile setup steps to a ViewPager from one held instance of each step
 * fragment. getItem returns those same instances, mapping position 0 to step 1, position 1 to step
 * 2, and any other position back to step 1.
 */
package com.zenrevel.hncpro.presentation.loginsignup

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.zenrevel.hncpro.presentation.loginsignup.fragment.SetupStep1Fragment
import com.zenrevel.hncpro.presentation.loginsignup.fragment.SetupStep2Fragment

class SetupProfileViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    var fragment1 = SetupStep1Fragment()
    var fragment2 = SetupStep2Fragment()

    override fun getItem(pos: Int): Fragment =
        when (pos) {
            0 -> fragment1
            1 -> fragment2
            else -> fragment1
        }

    override fun getCount() = 2
}
