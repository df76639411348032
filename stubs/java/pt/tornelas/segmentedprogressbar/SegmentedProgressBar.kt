// Stand-in for pt.tornelas.segmentedprogressbar.SegmentedProgressBar (the SegmentedProgressBar
// library is not served to this build). Written from its caller, StoryFragment, which calls
// setSegmentCount(n), setListener(listener or null), start(), pause() and setPosition(i).
// It draws one bar per segment and fills the current one over SEGMENT_DURATION_MS, driven by a
// main-looper Handler. When a segment is full it moves on and calls listener.onPage(old, new);
// after the last segment it calls listener.onFinished().
package pt.tornelas.segmentedprogressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

class SegmentedProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var segmentCount = 0
    private var listener: SegmentedProgressBarListener? = null

    /** Index of the segment being filled. */
    private var position = 0

    /** Time already spent on the current segment, in ms. */
    private var elapsed = 0L
    private var lastTick = 0L
    private var running = false

    private val ticker = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            val now = SystemClock.uptimeMillis()
            elapsed += now - lastTick
            lastTick = now
            if (elapsed >= SEGMENT_DURATION_MS) {
                next()
            }
            invalidate()
            if (running) ticker.postDelayed(this, TICK_MS)
        }
    }

    private val density = resources.displayMetrics.density
    private val gap = 4 * density
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(96, 255, 255, 255)
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
    }

    fun setSegmentCount(segmentCount: Int) {
        this.segmentCount = if (segmentCount < 0) 0 else segmentCount
        position = 0
        elapsed = 0
        invalidate()
    }

    fun setListener(listener: SegmentedProgressBarListener?) {
        this.listener = listener
    }

    /** Starts filling, or resumes after pause(), from the current segment. */
    fun start() {
        if (segmentCount == 0 || running) return
        if (position >= segmentCount - 1 && elapsed >= SEGMENT_DURATION_MS) return
        running = true
        lastTick = SystemClock.uptimeMillis()
        ticker.removeCallbacks(tick)
        ticker.postDelayed(tick, TICK_MS)
    }

    fun pause() {
        running = false
        ticker.removeCallbacks(tick)
    }

    /**
     * Makes [position] the current segment with nothing of it filled, keeping the bar running or
     * paused as it was. The listener is not told: the caller already knows.
     */
    fun setPosition(position: Int) {
        if (segmentCount == 0) return
        this.position = position.coerceIn(0, segmentCount - 1)
        elapsed = 0
        lastTick = SystemClock.uptimeMillis()
        invalidate()
    }

    private fun next() {
        if (position < segmentCount - 1) {
            val old = position
            position++
            elapsed = 0
            listener?.onPage(old, position)
        } else {
            elapsed = SEGMENT_DURATION_MS
            pause()
            listener?.onFinished()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pause()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredHeight = (3 * density).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(desiredHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (segmentCount == 0) return
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val bottom = (height - paddingBottom).toFloat()
        val available = width - paddingLeft - paddingRight - gap * (segmentCount - 1)
        val segmentWidth = available / segmentCount
        val radius = (bottom - top) / 2
        val rtl = layoutDirection == LAYOUT_DIRECTION_RTL
        for (i in 0 until segmentCount) {
            // In right-to-left layouts the first segment is on the right.
            val slot = if (rtl) segmentCount - 1 - i else i
            val start = left + slot * (segmentWidth + gap)
            val end = start + segmentWidth
            canvas.drawRoundRect(start, top, end, bottom, radius, radius, backgroundPaint)
            val filled = when {
                i < position -> 1f
                i == position -> elapsed.toFloat() / SEGMENT_DURATION_MS
                else -> 0f
            }.coerceIn(0f, 1f)
            if (filled > 0f) {
                if (rtl) {
                    canvas.drawRoundRect(
                        end - segmentWidth * filled, top, end, bottom, radius, radius, progressPaint
                    )
                } else {
                    canvas.drawRoundRect(
                        start, top, start + segmentWidth * filled, bottom, radius, radius,
                        progressPaint
                    )
                }
            }
        }
    }

    companion object {
        /** How long one segment takes to fill, in ms. */
        const val SEGMENT_DURATION_MS = 5_000L
        private const val TICK_MS = 50L
    }
}
