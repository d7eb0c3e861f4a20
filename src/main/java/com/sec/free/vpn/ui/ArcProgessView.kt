/*
 * Draws a dashed ring that spins, pulses while connecting and fills with a second color once
 * connected. One endless animator rotates the whole view a full turn every 10 seconds and
 * invalidates on each frame. A second animator swings the dash and gap lengths that onDraw reads,
 * and startAnimation starts both after XML inflation. startConnecting pulses the view's alpha
 * until animateConnected or animateDisconnected clears isConnecting, which stops the pulse at its
 * next repeat. animateConnected sweeps the secondary-colored progress arc from 0 to 360 degrees,
 * and animateDisconnected sweeps it back to 0.
 */
package com.sec.free.vpn.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import com.sec.free.vpn.R
import com.sec.free.vpn.util.DensityUtil

class ArcProgessView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr) {
    /**
     * Current dash and gap lengths in pixels, written by the dash animator and read only in
     * onDraw; both stay 0 until the dash animator's first update.
     */
    private var animatedDash: Float = 0f
    private var animatedGap: Float = 0f
    /**
     * Alpha pulse created by startConnecting; it is null until then.
     */
    var connectingAnimation: ValueAnimator? = null
    private var dashAnimation: ValueAnimator? = null
    /**
     * Last rotation angle in degrees, 0 to 360, taken from the rotation animator.
     */
    var distance: Float = 0f
    /**
     * End of the progress arc in degrees; onDraw draws the arc only while this is above 0.
     */
    private var sweepAngle: Float = 0f
    /**
     * Read by the pulse's repeat listener; clearing it ends the pulse at the next cycle boundary.
     */
    private var isConnecting: Boolean = false
    private var strokeWidth: Float = 0f
    private var dashLength: Float = 0f
    private var gapLength: Float = 0f
    /**
     * Rotation animator, created in init and configured and started in startAnimation.
     */
    var animation: ValueAnimator

    private var backgroundPaint: Paint = Paint()
    private var progressPaint: Paint = Paint()
    private var linePaint: Paint = Paint()
    private val arcBounds: RectF = RectF()
    private val innerBounds: RectF = RectF()
    private var primaryColor: Int = resources.getColor(R.color.colorAccent)
    private var secondaryColor: Int = resources.getColor(R.color.colorGreen)
    /**
     * Space between the view edge and the ring's stroke, 10dp converted to pixels.
     */
    private val inset: Float

    /**
     * Attributes are read before initPaint because the paint stroke widths come from strokeWidth;
     * the TypedArray is recycled once read.
     */
    init {
        inset = DensityUtil.dpToPx(resources, 10.0f)
        var typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.ArcProgress, defStyleAttr, 0)
        readAttributes(typedArray)
        typedArray.recycle()
        initPaint()
        animation = ValueAnimator.ofFloat(0.0f, 360.0f)
    }

    /**
     * Every animation frame comes through here, so the paints are rebuilt each frame with the base
     * dash pattern and no color, and onDraw must reapply both.
     */
    override fun invalidate() {
        initPaint()
        super.invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Reapplied on each draw because invalidate replaced the paint; giving both paints phase 1
        // lays the progress dashes exactly over the background dashes.
        this.backgroundPaint.setPathEffect(DashPathEffect(floatArrayOf(this.animatedDash, this.animatedGap), 1.0f))
        this.backgroundPaint.setColor(this.primaryColor)
        var startAngle: Float = 0.0f
        var useCenter = false
        // Full background ring, starting at 0 degrees (3 o'clock) before the view's rotation is
        // applied.
        canvas.drawArc(this.arcBounds, startAngle, 360.0f, useCenter, this.backgroundPaint)
        if (this.sweepAngle > startAngle) {
            this.progressPaint.setPathEffect(DashPathEffect(floatArrayOf(this.animatedDash, this.animatedGap), 1.0f))
            this.progressPaint.setColor(this.secondaryColor)
            // With startAngle 0 the sweep is just sweepAngle, so 180 covers half the ring
            // clockwise.
            canvas.drawArc(this.arcBounds, startAngle, this.sweepAngle + startAngle, useCenter, this.progressPaint)
        }
    }

    /**
     * Runs only for views inflated from XML, so a view built in code has to call startAnimation
     * itself.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        startAnimation()
    }

    /**
     * Cancels the stored animators; the sweep animators are locals that end after 1.2 seconds.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.animation.cancel()
        this.dashAnimation?.cancel()
        this.connectingAnimation?.cancel()
    }

    /**
     * Insets the ring by half the stroke plus inset so the whole stroke stays inside the view,
     * e.g. width 300, strokeWidth 4 and inset 30 give left 32 and right 268.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        this.arcBounds.set(
            (this.strokeWidth / 2.0f) + this.inset,
            (this.strokeWidth / 2.0f) + this.inset,
            ((MeasureSpec.getSize(widthMeasureSpec).toFloat() - (this.strokeWidth / 2.0f)) - this.inset),
            ((MeasureSpec.getSize(heightMeasureSpec).toFloat() - (this.strokeWidth / 2.0f)) - this.inset)
        )
        // This offset is negative, so innerBounds reaches outward: with the numbers above, -2 - 15
        // = -17 puts its left at 15 and its right at 285.
        val innerOffset = (-this.strokeWidth) / 2.0f - this.inset / 2.0f
        this.innerBounds.set(
            this.arcBounds.left + innerOffset,
            this.arcBounds.top + innerOffset,
            this.arcBounds.right - innerOffset,
            this.arcBounds.bottom - innerOffset
        )
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * The rotation animator is shared, so each call adds another update listener to it and builds
     * a new dash animator.
     */
    fun startAnimation() {
        // Linear 0 to 360 over 10 seconds, restarting forever, which is 36 degrees per second.
        this.animation.setDuration(10000)
        this.animation.setRepeatMode(ValueAnimator.RESTART)
        this.animation.setInterpolator(LinearInterpolator())
        this.animation.setRepeatCount(ValueAnimator.INFINITE)
        this.animation.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                distance = valueAnimator.getAnimatedValue() as Float
                // Rotates the whole view rather than the drawing, so the dash pattern appears to
                // travel around the ring.
                this@ArcProgessView.setRotation(distance)
                this@ArcProgessView.invalidate()
            }
        })
        this.animation.start()
        // Dash and gap lengths swing against each other while the ring rotates
        val dashAnimator: ValueAnimator = ValueAnimator.ofFloat(1.0f, 4.0f)
        this.dashAnimation = dashAnimator
        // The value runs 1 to 4 and back every 10 seconds, so the dash grows as the gap shrinks;
        // with defaults 4 and 10, value 1 gives dash 4 and gap 40, and value 4 gives dash 16 and
        // gap 10.
        dashAnimator.setDuration(5000)
        dashAnimator.setRepeatMode(ValueAnimator.REVERSE)
        dashAnimator.setInterpolator(LinearInterpolator())
        dashAnimator.setRepeatCount(ValueAnimator.INFINITE)
        // This listener does not invalidate, so new lengths appear on the next frame that the
        // rotation listener redraws.
        dashAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val value: Float = valueAnimator.getAnimatedValue() as Float
                animatedDash = (dashLength) * value
                animatedGap = (gapLength) * (5.0f - value)
            }
        })
        dashAnimator.start()
    }

    /**
     * Clearing isConnecting makes the alpha pulse cancel itself at its next repeat.
     */
    fun animateConnected() {
        this.isConnecting = false
        this.setRotation(90.0f)
        // Sweeps the progress arc from 0 to 360 over 1.2 seconds, easing in and out and
        // invalidating on each frame.
        val sweepAnimator: ValueAnimator = ValueAnimator.ofFloat(0.0f, 360.0f)
        sweepAnimator.setInterpolator(AccelerateDecelerateInterpolator())
        sweepAnimator.setDuration(1200)
        sweepAnimator.addUpdateListener(object :
            ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                sweepAngle = valueAnimator.getAnimatedValue() as Float
                this@ArcProgessView.invalidate()
            }
        })
        sweepAnimator.start()
    }

    /**
     * Fades the whole view from 1.0 to 0.3 and back every 1.8 seconds until isConnecting is
     * cleared.
     */
    fun startConnecting() {
        this.isConnecting = true
        this.connectingAnimation = ValueAnimator.ofFloat(1.0f, 0.3f, 1.0f)
        this.connectingAnimation?.setDuration(1800)
        this.connectingAnimation?.setRepeatMode(ValueAnimator.RESTART)
        this.connectingAnimation?.setRepeatCount(ValueAnimator.INFINITE)
        this.connectingAnimation?.setInterpolator(LinearInterpolator())
        this.connectingAnimation?.addUpdateListener(object :
            ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val value: Float = valueAnimator.getAnimatedValue() as Float
                this@ArcProgessView.setAlpha(value)
            }
        })
        this.connectingAnimation?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator?) {
            }

            // Cancelling only at a repeat leaves alpha near the cycle's end value of 1.0 rather
            // than mid-fade.
            override fun onAnimationRepeat(animator: Animator?) {
                if (!isConnecting && animator != null) {
                    animator.cancel()
                }
            }

            override fun onAnimationCancel(animator: Animator?) {
            }

            override fun onAnimationEnd(animator: Animator?) {
            }
        })
        this.connectingAnimation?.start()
    }

    /**
     * If the pulse is still running, clearing the flag is all this does: the pulse stops at its
     * next repeat and the arc is left as it is.
     */
    fun animateDisconnected() {
        if (this.isConnecting) {
            this.isConnecting = false
            return
        }
        // Always starts from 360 whatever sweepAngle is now, and uses ValueAnimator's default
        // accelerate-decelerate easing.
        val sweepAnimator: ValueAnimator = ValueAnimator.ofFloat(360.0f, 0.0f)
        sweepAnimator.setDuration(1200)
        sweepAnimator.addUpdateListener(object :
            ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                sweepAngle = valueAnimator.getAnimatedValue() as Float
                this@ArcProgessView.invalidate()
            }
        })
        sweepAnimator.start()
    }

    /**
     * Both ring paints get a stroke 2 px thinner than strokeWidth (2 px with the default 4) and
     * butt caps, so dashes end flush; linePaint is a 1dp stroke.
     */
    protected fun initPaint() {
        this.backgroundPaint = Paint()
        this.backgroundPaint.setAntiAlias(true)
        this.backgroundPaint.setStrokeWidth(this.strokeWidth - 2.0f)
        this.backgroundPaint.setStyle(Paint.Style.STROKE)
        this.backgroundPaint.setStrokeCap(Paint.Cap.BUTT)
        this.backgroundPaint.setPathEffect(DashPathEffect(floatArrayOf(this.dashLength, this.gapLength), 1.0f))


        this.progressPaint = Paint()
        this.progressPaint.setAntiAlias(true)
        this.progressPaint.setStrokeWidth(this.strokeWidth - 2.0f)
        this.progressPaint.setStyle(Paint.Style.STROKE)
        this.progressPaint.setStrokeCap(Paint.Cap.BUTT)
        this.progressPaint.setPathEffect(DashPathEffect(floatArrayOf(this.dashLength, this.gapLength), 1.0f))


        this.linePaint = Paint()
        this.linePaint.setAntiAlias(true)
        this.linePaint.setStrokeWidth(DensityUtil.dpToPx(resources, 1.0f))
        this.linePaint.setStyle(Paint.Style.STROKE)
        this.linePaint.setStrokeCap(Paint.Cap.BUTT)
    }

    /**
     * getDimension returns pixels, converting dp or sp values given in XML.
     */
    protected fun readAttributes(attributes: TypedArray) {
        // The defaults are raw pixels.
        strokeWidth = attributes.getDimension(R.styleable.ArcProgress_arc_strokeWidth, 4f)
        dashLength = attributes.getDimension(R.styleable.ArcProgress_arc_dashLength, 4f)
        gapLength = attributes.getDimension(R.styleable.ArcProgress_arc_gapLength, 10f)
    }

    companion object {
        private val BLUR_STYLE = BlurMaskFilter.Blur.SOLID
    }
}
