/*
 * Lays out its children as a ConstraintLayout and, on each draw, computes a ring rectangle around
 * the child with id arc_view that grows outward as a repeating animation runs. The animation maps
 * a 0 to 1 value, eased to slow near the end, to an outward offset of up to 150 px and to a line
 * alpha fading from 255 to 0, invalidating on each frame. animateToSecondary and animateToPrimary
 * set the cycle to 2 seconds or back to 1 second and move currentColor between the two colors over
 * 800 ms. startAnimation runs after XML inflation, and the animation is cancelled on detach.
 */
package com.sec.free.vpn.ui

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.sec.free.vpn.R
import com.sec.free.vpn.util.DensityUtil

class ArcProgessViewParent @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {
    /**
     * Offset in pixels, from 0 down to -150; negative values push the ring rectangle outward.
     */
    var distance: Float = 0.0f
    /**
     * Alpha from 0 to 255, derived from the same animated value.
     */
    var lineAlpha: Int = 0

    var animation: ValueAnimator
    private var linePaint: Paint = Paint()
    private val arcBounds: RectF = RectF()
    private val innerBounds: RectF = RectF()
    private var primaryColor: Int = resources.getColor(R.color.colorAccent)
    private var secondaryColor: Int = resources.getColor(R.color.colorGreen)

    /**
     * Color moved by the two color animators, starting at primaryColor.
     */
    private var currentColor: Int = primaryColor

    private val inset: Float

    private var strokeWidth: Float = 0f
    private var dashLength: Float = 0f
    private var gapLength: Float = 0f
    private var sweepAngle: Float = 0f

    /**
     * The defaults in readAttributes differ from ArcProgessView's (stroke 10 here, 4 there),
     * though both read the same ArcProgress attributes.
     */
    init {
        inset = DensityUtil.dpToPx(resources, 10.0f)
        var typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.ArcProgress, defStyleAttr, 0)
        readAttributes(typedArray)
        typedArray.recycle()
        initPaint()
        this.animation = ValueAnimator.ofFloat(0.0f, 1.0f)
    }

    protected fun initPaint() {
        linePaint = Paint()
        linePaint.setAntiAlias(true)
        linePaint.setStrokeWidth(DensityUtil.dpToPx(resources, 1.0f))
        linePaint.setStyle(Paint.Style.STROKE)
        linePaint.setStrokeCap(Paint.Cap.BUTT)
    }

    fun startAnimation() {
        this.animation.setDuration(1000)
        this.animation.setRepeatMode(ValueAnimator.RESTART)
        this.animation.setInterpolator(DecelerateInterpolator())
        this.animation.setRepeatCount(ValueAnimator.INFINITE)
        this.animation.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            public override fun onAnimationUpdate(valueAnimator: ValueAnimator) {

                distance = (valueAnimator.getAnimatedValue() as Float)
                distance = -distance
                // E.g. value 0.4 gives distance -60 and lineAlpha (255 * 0.6).toInt() = 153.
                distance *= 150.0f
                // Line fades out as the animation progresses
                lineAlpha = (255 * (1.0f - (valueAnimator.getAnimatedValue() as Float))).toInt()
                this@ArcProgessViewParent.invalidate()
            }
        })
        this.animation.start()
    }


    /**
     * Called on every animation frame, so linePaint is rebuilt each frame.
     */
    override fun invalidate() {
        initPaint()
        super.invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // Throws if there is no child with id arc_view, because the result is stored in a non-null
        // View.
        val view: View = findViewById(R.id.arc_view)
        // Bounds follow the child's current position, e.g. view.left 100, edgeOffset 35 (stroke
        // 10, inset 30) and distance -60 give left 75, and the right edge moves out by the same
        // 60.
        val edgeOffset = strokeWidth / 2.0f + inset
        this.arcBounds.set(
            edgeOffset + view.left + distance,
            strokeWidth / 2.0f + inset + view.top + distance,
            view.right - strokeWidth / 2.0f - inset - distance,
            view.bottom - strokeWidth / 2.0f - inset - distance
        )
        // Negative, so innerBounds sits outside arcBounds by half the stroke plus half the inset
        // on each side.
        val innerOffset = (-strokeWidth / 2.0f) - (inset / 2.0f)
        this.innerBounds.set(
            this.arcBounds.left + innerOffset,
            this.arcBounds.top + innerOffset,
            this.arcBounds.right - innerOffset,
            this.arcBounds.bottom - innerOffset
        )

        canvas.restore()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.animation.cancel()
    }

    /**
     * ConstraintLayout measures the children first.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        findViewById<View>(R.id.arc_view)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }


    protected fun readAttributes(attributes: TypedArray) {
        strokeWidth = attributes.getDimension(R.styleable.ArcProgress_arc_strokeWidth, 10f)
        dashLength = attributes.getDimension(R.styleable.ArcProgress_arc_dashLength, 4f)
        gapLength = attributes.getDimension(R.styleable.ArcProgress_arc_gapLength, 10f)
    }

    /**
     * Stretches the expanding cycle to 2 seconds and moves currentColor from primary to secondary
     * over 800 ms, invalidating on each step.
     */
    fun animateToSecondary() {
        this.animation.setDuration(2000)
        val colorAnimator: ValueAnimator = ValueAnimator.ofInt(primaryColor, secondaryColor)
        colorAnimator.setDuration(800)
        colorAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator?) {
                val value = valueAnimator!!.getAnimatedValue() as Int
                currentColor = value
                this@ArcProgessViewParent.invalidate()
            }
        })

        colorAnimator.start()
    }

    /**
     * Reverse of animateToSecondary: back to the 1-second cycle and from secondary to primary.
     */
    fun animateToPrimary() {
        this.animation.setDuration(1000)
        val colorAnimator: ValueAnimator = ValueAnimator.ofInt(secondaryColor, primaryColor)
        colorAnimator.setDuration(800)
        colorAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                var value: Int = valueAnimator.getAnimatedValue() as Int
                currentColor = value
                this@ArcProgessViewParent.invalidate()
            }
        })

        colorAnimator.start()
    }

    companion object {
        private val BLUR_STYLE = BlurMaskFilter.Blur.SOLID
    }
}
