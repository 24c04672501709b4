// Stand-in for the chart library's views; no renderer here. They keep what they are given and draw
// at most their description and, where the x-axis formatter is set, the first and last x through it.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class Chart(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        setWillNotDraw(false)
    }

    val xAxis = u1.XAxis()
    private var noDataText = ""
    private var description: u1.c_2? = null
    private var data: v1.ChartData? = null

    fun setNoDataText(text: String) { noDataText = text }
    fun setDescription(description: u1.c_2) { this.description = description }
    fun getDescription() = description
    fun setData(data: v1.ChartData) { this.data = data }
    fun getData() = data

    /**
     * Draws only the description or no-data text and two x labels; MPAndroidChart also renders the
     * data sets, axes and legend.
     */
    override fun onDraw(canvas: Canvas) {
        val paint = Paint().apply { textSize = 24f }
        canvas.drawText(description?.e ?: noDataText, 8f, 24f, paint)
        val xs = data?.i?.flatMap { it.entries }?.map { it.x }
        val formatter = xAxis.e
        if (formatter == null || xs.isNullOrEmpty()) return
        canvas.drawText(formatter.a(xs.first()), 8f, height - 8f, paint)
        paint.textAlign = Paint.Align.RIGHT
        canvas.drawText(formatter.a(xs.last()), width - 8f, height - 8f, paint)
    }
}

class LineChart(context: Context, attrs: AttributeSet?) : Chart(context, attrs) {
    /** Animates the x-axis over the given milliseconds; here it only redraws. */
    fun a(duration: Int) = invalidate()
}

class CandleStickChart(context: Context, attrs: AttributeSet?) : Chart(context, attrs)
