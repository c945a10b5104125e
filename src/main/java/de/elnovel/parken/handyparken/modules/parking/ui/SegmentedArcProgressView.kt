/*
 * Draws a flattened semicircular gauge with a draggable thumb, where the top arc spans 0 to
 * maxProgress, and publishes each progress change as an Event. Drags, setProgress,
 * setEnabled(false) and increaseProgressToMax all go through updateAngle, which clamps the angle
 * to 0..180, emits on the PublishSubject, moves the thumb and redraws. onMeasure computes the arc
 * rectangles, the touch centre and the touch-ignore radius, so drawing and touch handling rely on
 * a prior layout pass. One drawing mode shows an outlined arc with gap wedges and a thumb; the
 * solid mode fills a half-disc driven by minutes.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.modules.parking.model.TimeInterval
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import timber.log.Timber

/**
 * The oval's height is 0.9 of its width, and thumb Y offsets use the same factor so the thumb
 * stays on the drawn arc.
 */
private const val HEIGHT_WIDTH_RATIO = 0.9f

/**
 * Degrees matching maxProgress: the arc runs 180° from its left end over the top to its right end.
 */
private const val MAX = 180

class SegmentedArcProgressView : View {
    /**
     * Degrees measured from the arc's left end; onDraw adds 180 to get canvas angles.
     */
    data class IntervalAngle(val startAngle: Float, val sweepAngle: Float)

    class Event(val progress: Int?, val gaps: List<TimeInterval>, val isUserChange: Boolean) {
        override fun toString(): String {
            return "Event{" +
                "gaps=" + gaps +
                ", progress=" + progress +
                ", userChange=" + isUserChange +
                '}'
        }
    }

    /**
     * Pixels per dp, used to scale the border width and the 31 dp diameter margin.
     */
    private val DENSITY by lazy { resources.displayMetrics.density }

    private val arcRectF = RectF()
    private val arcFillRectF = RectF()
    private val gapsRectF = RectF()
    private var arcBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var arcFillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var gapsPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Holds dp until init multiplies it by DENSITY, then pixels.
     */
    private var arcBorderWidth = 7

    private var arcColorBorder: Int = 0
    private var arcColorFill: Int = 0
    private var arcProgressBorderColor: Int = 0
    private var arcProgressFillColor: Int = 0
    private var thumb: Drawable? = null
    private var thumbDisabled: Drawable? = null

    private var mAngle = 0
    private var touchAngle: Double = 0.0
    private var arcRadius: Int = 0
    /**
     * thumbX and thumbY are offsets from the arc rectangle's centre, not view coordinates.
     */
    private var thumbX: Int = 0
    private var thumbY: Int = 0
    private var progressIsSolid: Boolean = false
    /**
     * The arc centre in touch coordinates, with Y raised by paddingBottom to match the canvas
     * shift in onDraw.
     */
    private var translateX: Int = 0
    private var translateY: Int = 0
    /**
     * Raw pixels, not density-scaled: drawing is shifted up by this much, and touches up to this
     * far outside the radius are accepted.
     */
    private val paddingBottom = 56f
    private var touchIgnoreRadius: Float = 0f
    private var touchInside = true

    private var enabled: Boolean = false

    private var gaps: MutableList<TimeInterval> = mutableListOf()
    private var gapAngles: MutableList<IntervalAngle> = mutableListOf()
    /**
     * Read only by the solid drawing mode.
     */
    internal var minutes = 0
    /**
     * Redraws, but gap angles from setGaps keep the old scale, so set this before setGaps and
     * setProgress.
     */
    var maxProgress = 0
        set(value) {
            field = value
            invalidate()
        }

    private val progressChangesSubject = PublishSubject.create<Event>()

    constructor(context: Context) : super(context) {
        if (!isInEditMode) {
            init(context)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        if (!isInEditMode) {
            init(context)
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        if (!isInEditMode) {
            init(context)
        }
    }

    /**
     * Left of centre gives 0°, straight above 90°, right 180°; points below the centre give
     * negative values, e.g. just below the right end about -179, which updateAngle maps to MAX.
     */
    private fun getTouchDegrees(xPos: Float, yPos: Float): Double {
        return Math.toDegrees(
            Math.atan2(
                (translateY - yPos).toDouble(),
                (translateX - xPos).toDouble()
            )
        )
    }

    /**
     * Distance is circular even though the arc is elliptical; accepted touches lie in the band
     * from touchIgnoreRadius to arcRadius + 56 px.
     */
    private fun ignoreTouch(xPos: Float, yPos: Float): Boolean {
        val d = xPos - translateX
        val f = yPos - translateY

        val r = Math.sqrt((d * d + f * f).toDouble()).toFloat()
        return (r < touchIgnoreRadius || r > arcRadius + paddingBottom)
    }

    /**
     * Runs once per view from a constructor and only outside edit mode, so the dp-to-px scaling of
     * arcBorderWidth is applied a single time.
     */
    private fun init(context: Context) {
        arcColorBorder = ContextCompat.getColor(context, R.color.white_30)
        arcColorFill = ContextCompat.getColor(context, R.color.white)
        arcProgressFillColor = ContextCompat.getColor(context, R.color.color_stop)
        arcProgressBorderColor = ContextCompat.getColor(context, R.color.gruen)
        thumb = ContextCompat.getDrawable(context, R.drawable.ic_progress_thumb)
        thumbDisabled = ContextCompat.getDrawable(context, R.drawable.ic_progress_thumb_inactive)
        arcBorderWidth = (arcBorderWidth * DENSITY).toInt()

        mAngle = if (mAngle > MAX) MAX else if (mAngle < 0) 0 else mAngle

        arcBorderPaint.color = arcColorBorder
        arcBorderPaint.isAntiAlias = true
        arcBorderPaint.style = Paint.Style.STROKE
        arcBorderPaint.strokeWidth = arcBorderWidth.toFloat()

        arcFillPaint.color = arcProgressFillColor
        arcFillPaint.isAntiAlias = true
        arcFillPaint.style = Paint.Style.FILL

        gapsPaint.color = ContextCompat.getColor(context, R.color.blau1_20percent)
        arcFillPaint.isAntiAlias = true
        arcFillPaint.style = Paint.Style.FILL

        // Bounds centred on the origin let onDraw translate the canvas to the thumb position and
        // draw the drawable centred there.
        thumb!!.let {
            val halfHeight = it.intrinsicHeight / 2
            val halfWidth = it.intrinsicWidth / 2
            it.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight)
        }
        thumbDisabled!!.let {
            val halfHeight = it.intrinsicHeight / 2
            val halfWidth = it.intrinsicWidth / 2
            it.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight)
        }
    }

    /**
     * With maxProgress 120, 60 minutes gives 90°; with offset 1, 120 minutes gives 120/121 × 180 ≈
     * 178.5°.
     */
    private fun minutes2Degrees(
        minutes: Int,
        maxProgressOffset: Int = 0
    ) = (minutes / (maxProgress + maxProgressOffset).toFloat()) * MAX

    private fun onProgressRefresh(angle: Int, fromUser: Boolean) {
        updateAngle(angle, fromUser)
    }

    /**
     * Angles from -90 to -1 (below the left end) become 0; anything under -90 (below the right
     * end) becomes MAX. Passed minutes are emitted unchanged; otherwise progress is derived and
     * truncated, e.g. 90° with maxProgress 120 gives 60.
     */
    private fun updateAngle(angle: Int, fromUser: Boolean, minutes: Int? = null) {
        mAngle = when {
            angle < -90 -> MAX
            angle < 0 -> 0
            angle > MAX -> MAX
            else -> angle
        }

        minutes?.let {
            progressChangesSubject.onNext(Event(it, gaps, fromUser))
        } ?: also {
            val progress = ((mAngle.toFloat() / MAX) * maxProgress).toInt()
            Timber.d("updateAngle progress=$progress angle=$angle")
            progressChangesSubject.onNext(Event(progress, gaps, fromUser))
        }

        updateThumbPosition()
        invalidate()
    }

    /**
     * Move events outside the band are dropped while the gesture continues.
     */
    private fun updateOnTouch(event: MotionEvent) {
        if (ignoreTouch(event.x, event.y)) {
            return
        }
        // The pressed state reaches the thumb drawables through drawableStateChanged.
        isPressed = true
        touchAngle = getTouchDegrees(event.x, event.y)
        onProgressRefresh(touchAngle.toInt(), true)
    }

    /**
     * Negating the angle and the cosine puts 0° at (-r, 0), 90° at (0, -0.9r) and 180° at (r, 0).
     */
    private fun updateThumbPosition() {
        val thumbAngle = (mAngle * -1).toDouble()
        thumbX =
            (arcRadius * -1.0 * Math.cos(Math.toRadians(thumbAngle))).toInt()
        thumbY = (arcRadius * Math.sin(Math.toRadians(thumbAngle)) * HEIGHT_WIDTH_RATIO).toInt()
    }

    fun changesProgress(): Observable<Event> {
        return progressChangesSubject
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        if (thumb != null && thumb!!.isStateful) {
            val state = drawableState
            thumb!!.state = state
        }
        if (thumbDisabled != null && thumbDisabled!!.isStateful) {
            val state = drawableState
            thumbDisabled!!.state = state
        }
        invalidate()
    }

    /**
     * Emits maxProgress + 1, one above what a drag to the right end reports.
     */
    fun increaseProgressToMax() {
        updateAngle(MAX, true, maxProgress + 1)
    }

    /**
     * The private flag chooses which thumb is drawn and whether onTouchEvent handles touches.
     */
    override fun isEnabled(): Boolean {
        return enabled
    }

    override fun onDraw(canvas: Canvas) {

        // Matches the paddingBottom offset already applied to translateY.
        canvas.translate(0f, -paddingBottom)

        if (progressIsSolid) {
            arcFillPaint.color = arcColorFill
            canvas.drawArc(arcFillRectF, 180f, 180f, true, arcFillPaint)

            // Uses minutes rather than mAngle, with one extra minute in the divisor, so a full
            // duration stops just short of 180°.
            val angle = if (minutes != 0) {
                minutes2Degrees(minutes, 1)
            } else {
                0f
            }

            arcFillPaint.color = arcProgressFillColor
            canvas.drawArc(arcFillRectF, 180f, angle, true, arcFillPaint)
        } else {
            arcBorderPaint.color = arcColorBorder
            canvas.drawArc(arcRectF, 180f, MAX.toFloat(), false, arcBorderPaint)

            arcBorderPaint.color = arcProgressBorderColor
            canvas.drawArc(arcRectF, 180f, mAngle.toFloat(), false, arcBorderPaint)

            // Wedges include the centre and use gapsRectF, inset from the arc; gaps appear only in
            // outline mode.
            for (gapAngle in gapAngles) {
                Timber.d("draw arc=${gapAngle.startAngle} sweep=${gapAngle.sweepAngle}")
                canvas.drawArc(gapsRectF, 180f + gapAngle.startAngle, gapAngle.sweepAngle, true, gapsPaint)
            }

            canvas.translate(arcRectF.centerX(), arcRectF.centerY())
            if (isEnabled) {
                canvas.translate(thumbX.toFloat(), thumbY.toFloat())
                thumb!!.draw(canvas)
            } else {
                canvas.translate(thumbX.toFloat(), thumbY.toFloat())
                thumbDisabled!!.draw(canvas)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        val width = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)

        // Example, 1080 × 1080 px at density 3: top 596, diameter 987, radius 493, left 47, arc
        // rectangle from y 103 to about 991.
        val min = Math.min(width, height)
        val top = min / 2 + paddingBottom.toInt()
        val arcDiameter = (min - 31 * DENSITY).toInt()
        arcRadius = arcDiameter / 2
        val left = (width / 2 - arcRadius).toFloat()

        arcRectF.set(left, (top - arcRadius).toFloat(),
                left + arcDiameter.toFloat(), arcDiameter * HEIGHT_WIDTH_RATIO + (top - arcRadius)
        )

        // The fill is inset by 30% of the stroke width on three sides; the bottom edge stays on
        // the arc rectangle.
        val insetFillWeightedWidth = arcBorderWidth * 0.3f

        arcFillRectF.set(
            arcRectF.left + insetFillWeightedWidth,
            arcRectF.top + insetFillWeightedWidth,
            arcRectF.right - insetFillWeightedWidth,
            arcRectF.bottom
        )

        // progressIsSolid is read here at measure time; setProgressIsSolid only invalidates, so
        // this inset follows the next layout.
        val weight = if (progressIsSolid) 2f else 1f
        val insetWeighted = arcBorderWidth * weight
        gapsRectF.set(
            arcRectF.left + insetWeighted,
            arcRectF.top + insetWeighted,
            arcRectF.right - insetWeighted,
            arcRectF.bottom
        )


        translateX = arcRectF.centerX().toInt()
        translateY = arcRectF.centerY().toInt() - paddingBottom.toInt()

        // The thumb position and the ignore radius both depend on arcRadius, which was just
        // recomputed.
        updateThumbPosition()

        setTouchInside(touchInside)

        // With top 596 the measured height is 536.
        setMeasuredDimension(width, (top * HEIGHT_WIDTH_RATIO).toInt())
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enabled) return false

        // keep the parent from intercepting the drag
        parent.requestDisallowInterceptTouchEvent(true)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning false on the down event means no further events of this gesture reach
                // the view.
                if (ignoreTouch(event.x, event.y)) {
                    return false
                }
                updateOnTouch(event)
            }
            MotionEvent.ACTION_MOVE -> updateOnTouch(event)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isPressed = false

                // let the parent intercept touches again
                parent.requestDisallowInterceptTouchEvent(false)
            }
            else -> {
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }

    /**
     * Disabling resets the angle to 0 and emits an Event with progress 0 and isUserChange false.
     */
    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (!enabled) {
            updateAngle(0, false)
        }
        invalidate()
    }

    /**
     * With maxProgress 120, a gap starting at 30 minutes and lasting 15 becomes start 45° and
     * sweep 22.5°.
     */
    fun setGaps(gaps: List<TimeInterval>) {
        gapAngles.clear()
        this.gaps.clear()
        this.gaps.addAll(gaps)
        this.gaps.forEach {
            val startAngle = minutes2Degrees(it.relativeStart.toInt())
            val sweepAngle = minutes2Degrees(it.durationInMinutes.toInt())
            gapAngles.add(IntervalAngle(startAngle, sweepAngle))
        }

        invalidate()
    }

    /**
     * The angle is truncated to whole degrees, but the emitted Event carries the exact minutes.
     */
    fun setProgress(minutes: Int, userChange: Boolean = false) {
        this@SegmentedArcProgressView.minutes = minutes
        val angle = minutes2Degrees(minutes)

        Timber.d("setProgress minutes=$minutes angle=$angle max=$maxProgress")
        updateAngle(angle.toInt(), userChange, minutes)
    }

    fun setProgressIsSolid(progressIsSolid: Boolean) {
        this@SegmentedArcProgressView.progressIsSolid = progressIsSolid
        invalidate()
    }

    /**
     * With radius 493, allowing inside touches sets the ignore radius to about 328.7; otherwise it
     * is the radius minus half the thumb's smaller side, so only touches near the ring count.
     */
    fun setTouchInside(isEnabled: Boolean) {
        val h = (thumb?.intrinsicHeight ?: 0) / 2
        val w = (thumb?.intrinsicWidth ?: 0) / 2
        touchInside = isEnabled
        touchIgnoreRadius = if (isEnabled)
            (arcRadius / 1.5).toFloat() // Enabled to touch inside the ring
        else
            (arcRadius - Math.min(w, h)).toFloat() // only touches near the ring are accepted
    }
}
