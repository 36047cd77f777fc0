// Stand-in for the page indicator of the profile-setup layout, whose library is unknown (so it is
// not served at any version). A small View: one dot per page of the ViewPager's adapter, the
// current page's dot in another colour, redrawn on page and adapter changes.
package com.stand_in.indicator

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View

class PagerIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val selectedColor = 0xFF1E88E5.toInt()
    private val unselectedColor = 0xFFBDBDBD.toInt()

    private val density = resources.displayMetrics.density
    private val radius = 4 * density
    private val gap = 8 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var pager: ViewPager? = null
    private var adapter: PagerAdapter? = null

    /** The number of dots: the adapter's page count. */
    private val count: Int get() = adapter?.count ?: 0
    /** The marked dot: the pager's current page. */
    private val selected: Int get() = pager?.currentItem ?: 0

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = invalidate()
    }
    private val adapterListener = ViewPager.OnAdapterChangeListener { _, _, newAdapter -> watch(newAdapter) }
    private val dataObserver = object : DataSetObserver() {
        override fun onChanged() = changed()
    }

    fun setPager(viewPager: ViewPager) {
        pager?.removeOnPageChangeListener(pageListener)
        pager?.removeOnAdapterChangeListener(adapterListener)
        pager = viewPager
        viewPager.addOnPageChangeListener(pageListener)
        viewPager.addOnAdapterChangeListener(adapterListener)
        watch(viewPager.adapter)
    }

    private fun watch(newAdapter: PagerAdapter?) {
        adapter?.unregisterDataSetObserver(dataObserver)
        adapter = newAdapter
        newAdapter?.registerDataSetObserver(dataObserver)
        changed()
    }

    private fun changed() {
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = paddingLeft + paddingRight + (count * 2 * radius + (count - 1).coerceAtLeast(0) * gap).toInt()
        val height = paddingTop + paddingBottom + (2 * radius).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val n = count
        if (n == 0) return
        val total = n * 2 * radius + (n - 1) * gap
        var cx = paddingLeft + (width - paddingLeft - paddingRight - total) / 2 + radius
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        for (i in 0 until n) {
            paint.color = if (i == selected) selectedColor else unselectedColor
            canvas.drawCircle(cx, cy, radius, paint)
            cx += 2 * radius + gap
        }
    }
}
