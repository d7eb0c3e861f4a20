/*
 * Swaps a progress indicator and the connect button by animating scaleX and scaleY together with
 * ValueAnimator. Hiding the progress starts two animators at the same moment rather than one after
 * the other: the progress bar shrinks from 1 to 0 over 1000 ms and becomes invisible only when it
 * ends, while the button wobbles through a set of keyframes over 800 ms. Showing the progress
 * grows it from 0 to 1 and hides the button as soon as that animation starts, with no animation on
 * the button.
 */
package com.sec.free.vpn.activity.HomeActivity

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator

/**
 * Scale animations for the progress bar and the connect button
 */
object ConnectButtonAnimator {
    
    /**
     * Animates transition from progress bar to connect button
     * Hides progress bar and shows button with scale animation
     */
    fun hideProgressShowButton(progressBar: View, connectButton: View) {
        // Animate progress bar hide
        val progressHideAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).apply {
            duration = 1000
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                progressBar.scaleX = value
                progressBar.scaleY = value
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    // INVISIBLE keeps the view's space in the layout, and the bar is left at scale
                    // 0, so showProgressHideButton has to grow it back from 0.
                    progressBar.visibility = View.INVISIBLE
                }
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationStart(animation: Animator?) {}
            })
        }
        progressHideAnimator.start()
        
        // Animate button show with bounce effect
        val buttonScaleAnimator = ValueAnimator.ofFloat(1.0f, 0.9f, 1.1f, 1.0f, 0.95f, 1.03f, 1.0f).apply {
            duration = 800
            interpolator = DecelerateInterpolator()
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                connectButton.scaleX = value
                connectButton.scaleY = value
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {}
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationStart(animation: Animator?) {
                    // The button is shown at start because both animators run at once, so it
                    // appears while the progress bar is still shrinking.
                    connectButton.visibility = View.VISIBLE
                }
            })
        }
        buttonScaleAnimator.start()
    }
    
    /**
     * Shows the progress bar with a scale animation and hides the connect button
     */
    fun showProgressHideButton(progressBar: View, connectButton: View) {
        // Animate progress bar show from small to normal size
        val progressShowAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
            duration = 1000
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                progressBar.scaleX = value
                progressBar.scaleY = value
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {}
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationStart(animation: Animator?) {
                    progressBar.visibility = View.VISIBLE
                    connectButton.visibility = View.INVISIBLE
                }
            })
        }
        progressShowAnimator.start()
    }
}
