/*
 * Shows a five-star rating dialog and turns the tapped score into either a toast or a visit to the
 * store listing. The companion's maybeShow decides whether to show it at all. It checks a remote
 * config flag, a call counter kept in AdPreferences and a minimum gap in days since lastShownTime,
 * then shows the fragment and logs "rateus_dialog" to Answers and Firebase. Inside the dialog, a
 * star tap paints the stars, stores selectedScore, logs "rateus_click" and starts the star_show
 * animation on that star. ScoreAnimationListener then acts when the animation ends: the rated flag
 * chooses between chaining the animation across the stars and acting on the tapped star's id.
 */
package com.sec.free.vpn.rating

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialogFragment
import com.crashlytics.android.answers.CustomEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.myad.core.AdPreferences
import com.sec.free.vpn.MyApplication
import com.sec.free.vpn.R
import com.sec.free.vpn.analytics.AnalyticsHelper
import com.sec.free.vpn.utils.DialogUtils
import com.sec.free.vpn.utils.StoreUtils

class RateUsDialog : AppCompatDialogFragment() {

    /**
     * Holds the number of the last tapped star, 1 to 5, and starts at 0 before any tap.
     */
    var selectedScore: Int = 0

    /**
     * These stay null until onCreateDialog looks them up. Every use goes through ?., so a missing
     * view id turns its paint or animate step into a no-op instead of a crash.
     */
    var star1View: ImageView? = null
    var star2View: ImageView? = null
    var star3View: ImageView? = null
    var star4View: ImageView? = null
    var star5View: ImageView? = null

    /**
     * Picks the branch taken in ScoreAnimationListener.onAnimationEnd: true chains the animation
     * from star to star, false acts on the tapped score. In this class it is only ever assigned
     * false, after the chain finishes.
     */
    var rated: Boolean = false

    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs the
     * fragment. It runs the star reset 700 ms after the last chained animation.
     */
    var handler: Handler = Handler()

    override
    /**
     * The click listeners capture the local dialog so the animation listener can dismiss it later.
     * activity!! throws if the fragment is not attached when the dialog is built.
     */
    fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val root: View = LayoutInflater.from(activity).inflate(R.layout.dialog_rate_us, null, false)

        val dialog = AlertDialog.Builder(activity!!)
            .setView(root)
            .create()

        star1View = root.findViewById(R.id.iv_score1)
        star2View = root.findViewById(R.id.iv_score2)
        star3View = root.findViewById(R.id.iv_score3)
        star4View = root.findViewById(R.id.iv_score4)
        star5View = root.findViewById(R.id.iv_score5)

        // Each listener paints stars up to its own index yellow and the rest grey, so a lower pick
        // after a higher one clears the upper stars. Example: tapping star 5 and then star 3
        // leaves stars 1 to 3 yellow, 4 and 5 grey, and selectedScore at 3.
        star1View?.setOnClickListener {
            star1View?.setImageResource(R.drawable.star_yellow)
            star2View?.setImageResource(R.drawable.star_grey)
            star3View?.setImageResource(R.drawable.star_grey)
            star4View?.setImageResource(R.drawable.star_grey)
            star5View?.setImageResource(R.drawable.star_grey)

            // The end-of-animation handler decides by the animated view's id, not by
            // selectedScore, so the view passed here fixes the outcome.
            animateStar(dialog, star1View)
            selectedScore = 1
            // Appending "" leaves the text unchanged; a score of 3 is logged as "3".
            logScore(selectedScore.toString() + "")
        }
        star2View?.setOnClickListener {
            star1View?.setImageResource(R.drawable.star_yellow)
            star2View?.setImageResource(R.drawable.star_yellow)
            star3View?.setImageResource(R.drawable.star_grey)
            star4View?.setImageResource(R.drawable.star_grey)
            star5View?.setImageResource(R.drawable.star_grey)

            animateStar(dialog, star2View)
            selectedScore = 2
            logScore(selectedScore.toString() + "")
        }
        star3View?.setOnClickListener {
            star1View?.setImageResource(R.drawable.star_yellow)
            star2View?.setImageResource(R.drawable.star_yellow)
            star3View?.setImageResource(R.drawable.star_yellow)
            star4View?.setImageResource(R.drawable.star_grey)
            star5View?.setImageResource(R.drawable.star_grey)

            animateStar(dialog, star3View)
            selectedScore = 3
            logScore(selectedScore.toString() + "")
        }
        star4View?.setOnClickListener {
            star1View?.setImageResource(R.drawable.star_yellow)
            star2View?.setImageResource(R.drawable.star_yellow)
            star3View?.setImageResource(R.drawable.star_yellow)
            star4View?.setImageResource(R.drawable.star_yellow)
            star5View?.setImageResource(R.drawable.star_grey)

            animateStar(dialog, star4View)
            selectedScore = 4
            logScore(selectedScore.toString() + "")
        }
        star5View?.setOnClickListener {
            star1View?.setImageResource(R.drawable.star_yellow)
            star2View?.setImageResource(R.drawable.star_yellow)
            star3View?.setImageResource(R.drawable.star_yellow)
            star4View?.setImageResource(R.drawable.star_yellow)
            star5View?.setImageResource(R.drawable.star_yellow)

            animateStar(dialog, star5View)
            selectedScore = 5
            logScore(selectedScore.toString() + "")
        }

        return dialog
    }

    /**
     * Builds one Answers CustomEvent and one Firebase Bundle from the same data, both named
     * "rateus_click". The common params go in first and the rateus_score entry after them, so in
     * the Bundle the score wins if a common param uses the same key.
     */
    fun logScore(score: String) {
        val event: HashMap<String, String> = HashMap<String, String>()
        event.put("rateus_score", score)
        val commonParams = AnalyticsHelper.getCommonParams()
        val eventFb: CustomEvent = CustomEvent("rateus_click")
        val params = Bundle()
        for (key in commonParams.keys) {
            val value = commonParams[key]
            eventFb.putCustomAttribute(key, value)
            params.putString(key, value)
        }

        for (key in event.keys) {
            val value = event[key]
            eventFb.putCustomAttribute(key, value)
            params.putString(key, value)
        }
        // Only the Firebase call is wrapped in try. A failure there, including a null
        // MyApplication.application hitting !!, is printed and swallowed, while the Answers event
        // has already been sent.
        AnalyticsHelper.getAnswers().logCustom(eventFb)
        try {
            val firebaseAnalytics =
                FirebaseAnalytics.getInstance(MyApplication.application!!)
            firebaseAnalytics.logEvent("rateus_click", params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null view returns without animating. No listener then fires, so neither the chain nor the
     * dismiss step runs for that tap. Each call loads a fresh animation and a fresh listener bound
     * to this fragment, that view and the dialog.
     */
    fun animateStar(scoreDialog: Dialog, imageView: ImageView?) {
        if (imageView == null) {
            return
        }
        // Needs the fragment to still be attached, since activity!! throws otherwise; this also
        // holds for calls made from the chained animation ends.
        val anim = AnimationUtils.loadAnimation(activity!!.applicationContext, R.anim.star_show)
        anim.setAnimationListener(ScoreAnimationListener(this, imageView, scoreDialog))
        imageView.startAnimation(anim)
    }

    /**
     * A nested, non-inner class, so it reaches the fragment only through the rateUsDialog
     * reference it is given.
     */
    private class ScoreAnimationListener(
        val rateUsDialog: RateUsDialog,
        val star: ImageView,
        val dialog: Dialog,
    ) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            if (rateUsDialog.rated) {
                // Light the next star in turn; after the last one, reset the stars and their listeners
                when (star.id) {
                    // With rated true, each star's animation end paints and animates the next one.
                    // Example: a tap on star 3 animates 3, then 4, then 5, and star 5's end
                    // schedules the reset.
                    R.id.iv_score1 -> {
                        rateUsDialog.star2View?.setImageResource(R.drawable.star_yellow)
                        rateUsDialog.animateStar(dialog, rateUsDialog.star2View)
                    }

                    R.id.iv_score2 -> {
                        rateUsDialog.star3View?.setImageResource(R.drawable.star_yellow)
                        rateUsDialog.animateStar(dialog, rateUsDialog.star3View)
                    }

                    R.id.iv_score3 -> {
                        rateUsDialog.star4View?.setImageResource(R.drawable.star_yellow)
                        rateUsDialog.animateStar(dialog, rateUsDialog.star4View)
                    }

                    R.id.iv_score4 -> {
                        rateUsDialog.star5View?.setImageResource(R.drawable.star_yellow)
                        rateUsDialog.animateStar(dialog, rateUsDialog.star5View)
                    }

                    // The reset greys all five stars and installs new click listeners. These set
                    // selectedScore and animate as the originals do but do not call logScore.
                    R.id.iv_score5 -> {
                        rateUsDialog.handler
                            .postDelayed({
                                rateUsDialog.star1View?.setImageResource(R.drawable.star_grey)
                                rateUsDialog.star2View?.setImageResource(R.drawable.star_grey)
                                rateUsDialog.star3View?.setImageResource(R.drawable.star_grey)
                                rateUsDialog.star4View?.setImageResource(R.drawable.star_grey)
                                rateUsDialog.star5View?.setImageResource(R.drawable.star_grey)

                                rateUsDialog.star1View?.setOnClickListener {
                                    rateUsDialog.star1View?.setImageResource(R.drawable.star_yellow)
                                    rateUsDialog.star2View?.setImageResource(R.drawable.star_grey)
                                    rateUsDialog.star3View?.setImageResource(R.drawable.star_grey)
                                    rateUsDialog.star4View?.setImageResource(R.drawable.star_grey)
                                    rateUsDialog.star5View?.setImageResource(R.drawable.star_grey)

                                    rateUsDialog.animateStar(dialog, rateUsDialog.star1View)
                                    rateUsDialog.selectedScore = 1
                                }
                                rateUsDialog.star2View?.setOnClickListener {
                                    rateUsDialog.star1View?.setImageResource(R.drawable.star_yellow)
                                    rateUsDialog.star2View?.setImageResource(R.drawable.star_yellow)
                                    rateUsDialog.star3View?.setImageResource(R.drawable.star_grey)
                                    rateUsDialog.star4View?.setImageResource(R.drawable.star_grey)
                                    rateUsDialog.star5View?.setImageResource(R.drawable.star_grey)

                                    rateUsDialog.animateStar(dialog, rateUsDialog.star2View)
                                    rateUsDialog.selectedScore = 2
                                }
                                rateUsDialog.star3View?.setOnClickListener {
                                    rateUsDialog.star1View?.setImageResource(R.drawable.star_yellow)
                                    rateUsDialog.star2View?.setImageResource(R.drawable.star_yellow)
                                    rateUsDialog.star3View?.setImageResource(R.drawable.star_yellow)
                                    rateUsDialog.star4View?.setImageResource(R.drawable.star_grey)
                                    rateUsDialog.star5View?.setImageResource(R.drawable.star_grey)

                                    rateUsDialog.animateStar(dialog, rateUsDialog.star3View)
                                    rateUsDialog.selectedScore = 3
                                }
                                rateUsDialog.star4View?.setOnClickListener {
                                    rateUsDialog.star1View?.setImageResource(R.drawable.star_yellow)
                                    rateUsDialog.star2View?.setImageResource(R.drawable.star_yellow)
                                    rateUsDialog.star3View?.setImageResource(R.drawable.star_yellow)
                                    rateUsDialog.star4View?.setImageResource(R.drawable.star_yellow)
                                    rateUsDialog.star5View?.setImageResource(R.drawable.star_grey)

                                    rateUsDialog.animateStar(dialog, rateUsDialog.star4View)
                                    rateUsDialog.selectedScore = 4
                                }
                                rateUsDialog.star5View?.setOnClickListener {
                                    rateUsDialog.star1View?.setImageResource(R.drawable.star_yellow)
                                    rateUsDialog.star2View?.setImageResource(R.drawable.star_yellow)
                                    rateUsDialog.star3View?.setImageResource(R.drawable.star_yellow)
                                    rateUsDialog.star4View?.setImageResource(R.drawable.star_yellow)
                                    rateUsDialog.star5View?.setImageResource(R.drawable.star_yellow)

                                    rateUsDialog.animateStar(dialog, rateUsDialog.star5View)
                                    rateUsDialog.selectedScore = 5
                                }
                                // With rated back to false, the next animation end takes the score
                                // branch. view!! requires the fragment to have a view at the
                                // moment this runs, or it throws.
                                rateUsDialog.rated = false
                                rateUsDialog.view!!
                                    .findViewById<LinearLayout>(R.id.ll_stars).setOnClickListener(null)
                            }, 700)
                    }
                }
            } else {
                // With rated false, the tapped star's id alone decides the outcome.
                when (star.id) {
                    // Scores 1 to 4 get a thank-you style toast, and the dialog closes without
                    // leaving the app.
                    R.id.iv_score1, R.id.iv_score2, R.id.iv_score3, R.id.iv_score4 -> {
                        rateUsDialog.showScoreToast()
                        DialogUtils.dismiss(dialog)
                    }

                    R.id.iv_score5 -> {
                        // Throws if the fragment has been detached by the time the animation ends.
                        val context = rateUsDialog.activity!!

                        val storeUrl = StoreUtils.getStoreUrl()
                        // Open the listing in the Play Store app when it is installed. If it is
                        // missing or starting it throws, fall back to StoreUtils.openUrl.
                        if (StoreUtils.isPackageInstalled(context, "com.android.vending")) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl))
                            intent.setPackage("com.android.vending")
                            try {
                                context.startActivity(intent)
                            } catch (anfe: Exception) {
                                anfe.printStackTrace()
                                StoreUtils.openUrl(context, storeUrl)
                            }
                        } else {
                            StoreUtils.openUrl(context, storeUrl)
                        }

                        // Runs on every store path, including after the openUrl fallback, so the
                        // dialog closes whether or not a store page opened.
                        DialogUtils.dismiss(dialog)
                    }
                }
            }
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

    fun showScoreToast() {
        // Uses the fragment's activity as context, so it relies on the fragment still being
        // attached when called from the animation end.
        Toast.makeText(activity, R.string.dialog_score_toast_msg2, Toast.LENGTH_LONG).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * No action is taken on cancel: a back press or outside tap closes the dialog without logging
     * or opening anything.
     */
    override fun onCancel(dialog: DialogInterface) {
    }

    companion object RateUsDialogCompanion {
        /**
         * Used as the fragment tag passed to show().
         */
        private var tag = "Dialog"

        /**
         * Each gate below returns early. Only the counter gate changes stored state before
         * returning, and only a successful show() updates lastShownTime and logs an event.
         */
        fun maybeShow(activity: AppCompatActivity) {
            // A finishing activity returns before any config or preference is read, so the counter
            // is not advanced.
            if (activity.isFinishing) {
                return
            }

            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val adPreferences = AdPreferences
                .getInstance(activity.applicationContext)

            // With the flag off the method returns before the counter, so calls made while
            // disabled do not count.
            if (!firebaseRemoteConfig.getBoolean("rate_us_dialog")) {
                return
            }

            // Example with rate_us_dialog_count 3: calls seeing stored counts 0, 1 and 2 raise it
            // to 3 and return, and the fourth call passes. Nothing here lowers the count, so every
            // later call passes this gate. A config value of 0 lets the first call through.
            val count = firebaseRemoteConfig.getLong("rate_us_dialog_count")
            if (adPreferences.count < count) {
                adPreferences.count = adPreferences.count + 1
                return
            }

            // The config value is in days and is turned into milliseconds. Example: 3 days gives 3
            // × 86,400,000 = 259,200,000 ms. A value of 0 passes unless the clock has moved back
            // so that pastTime is negative.
            val delay = firebaseRemoteConfig.getLong("rate_us_dialog_time")
            val pastTime: Long = System.currentTimeMillis() - adPreferences.lastShownTime
            val delayMillis: Long = delay * 24 * 60 * 60 * 1000
            if (pastTime < delayMillis) {
                return
            }

            // show() can throw once the activity has saved its state. Catching keeps the caller
            // running; lastShownTime is stored and the event logged only when show did not throw.
            try {
                // The dialog gets an empty arguments Bundle; nothing in this class reads it.
                val args = Bundle()
                val dialog = RateUsDialog()
                dialog.arguments = args
                val fragmentManager = activity.supportFragmentManager
                dialog.show(fragmentManager, tag)

                adPreferences.lastShownTime = System.currentTimeMillis()
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }

            // The "rateus_dialog" event carries only the common params and no score. It is built
            // the same way as in logScore, with the Firebase part wrapped in try for the same
            // reason.
            val commonParams = AnalyticsHelper.getCommonParams()
            val eventFb: CustomEvent = CustomEvent("rateus_dialog")
            val params = Bundle()
            for (key in commonParams.keys) {
                val value = commonParams[key]
                eventFb.putCustomAttribute(key, value)
                params.putString(key, value)
            }
            AnalyticsHelper.getAnswers().logCustom(eventFb)
            try {
                val firebaseAnalytics =
                    FirebaseAnalytics.getInstance(MyApplication.application!!)
                firebaseAnalytics.logEvent("rateus_dialog", params)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
