/*
 * Builds the settings screen and wires each row to an action once the view exists. onViewCreated
 * calls setupClickListeners, which looks rows up by id in the inflated layout. Most rows start an
 * activity inside the app. The rate row opens the store page, preferring the store app and falling
 * back to a generic URL opener, and the share row shows a system chooser. The rate, share and
 * about rows also record a named custom event, sending the same common attributes to both the
 * Answers logger from AnalyticsHelper and Firebase Analytics.
 */
package com.sec.free.vpn.fragments

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.crashlytics.android.answers.CustomEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.sec.free.vpn.MyApplication
import com.sec.free.vpn.R
import com.sec.free.vpn.activity.AboutActivity
import com.sec.free.vpn.activity.AppUseVpnActivity
import com.sec.free.vpn.activity.FAQActivity
import com.sec.free.vpn.activity.FeedbackActivity
import com.sec.free.vpn.analytics.AnalyticsHelper
import com.sec.free.vpn.utils.StoreUtils

/**
 * A simple [Fragment] subclass.
 * Use the [SettingsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SettingsFragment : Fragment() {

    fun setupClickListeners() {
        // Explicit intents built with setClass name their target class directly, so no intent
        // resolution is involved.
        requireView().findViewById<LinearLayout>(R.id.app_use).setOnClickListener {
            Intent().apply {
                setClass(activity, AppUseVpnActivity::class.java)
            }.also {
                startActivity(it)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.nav_faq).setOnClickListener {
            Intent().apply {
                setClass(activity, FAQActivity::class.java)
            }.also {
                startActivity(it)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.nav_feedback).setOnClickListener {
            Intent().apply {
                setClass(activity, FeedbackActivity::class.java)
            }.also {
                startActivity(it)
            }
        }

        //点击跳转google market 去评分
        requireView().findViewById<LinearLayout>(R.id.nav_rate).setOnClickListener {
            // Needs an attached host activity; the !! throws otherwise.
            val context: Context = activity!!
            val url: String = StoreUtils.getStoreUrl()
            // With the store package installed, the view intent is pinned to it so that no app
            // picker appears; when the package is absent, StoreUtils.openUrl handles the same URL.
            if (StoreUtils.isPackageInstalled(context, "com.android.vending")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.setPackage("com.android.vending")
                // Any exception from startActivity, such as finding no matching activity in the
                // pinned package, is caught and falls back to openUrl.
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    StoreUtils.openUrl(context, url)
                }
            } else {
                StoreUtils.openUrl(context, url)
            }
            // The event is logged after the open attempt, whichever path opened the page.
            CustomEvent("reate_us_click")
                .also { crashalyticsEvent: CustomEvent ->
                    val bundle = Bundle()
                    // Both services get the same common attributes. getCommonParams() is read
                    // again for each key.
                    for (key in AnalyticsHelper.getCommonParams().keys) {
                        // Each key and value is copied into both the Answers event and the
                        // Firebase bundle, so both carry identical attributes.
                        val value = AnalyticsHelper.getCommonParams()[key]
                        crashalyticsEvent.putCustomAttribute(key, value)
                        bundle.putString(key, value)
                    }
                    // Answers logging sits outside the try, so only the Firebase part is guarded
                    // against exceptions.
                    AnalyticsHelper.getAnswers().logCustom(crashalyticsEvent)
                    try {
                        // A null application makes the !! throw inside the try; the Firebase event
                        // is then dropped and its stack trace printed, but the Answers event has
                        // already been sent.
                        val app: Application = MyApplication.application!!
                        val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(
                            app
                        )
                        mFirebaseAnalytics.logEvent("reate_us_click", bundle)
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }
                }

        }

        requireView().findViewById<LinearLayout>(R.id.nav_share).setOnClickListener {
            Intent().apply {
                action = Intent.ACTION_SEND
                // The shared text is only the store URL, sent as plain text to whichever app the
                // user picks.
                putExtra(Intent.EXTRA_TEXT, StoreUtils.getStoreUrl())
                type = "text/plain"
            }.also {
                // createChooser shows the system picker with the share title every time, even if
                // the user has set a default app.
                startActivity(
                    Intent.createChooser(
                        it,
                        getString(R.string.share_title)
                    )
                )
                // The event is logged as soon as the chooser starts, before the user picks a
                // target or cancels.
                CustomEvent("share_click").also { crashalyticsEvent ->
                    Bundle().also { bundle ->
                        for (key in AnalyticsHelper.getCommonParams().keys) {
                            val value = AnalyticsHelper.getCommonParams()[key]
                            crashalyticsEvent.putCustomAttribute(key, value)
                            bundle.putString(key, value)
                        }
                        AnalyticsHelper.getAnswers().logCustom(crashalyticsEvent)

                        try {
                            val app: Application = MyApplication.application!!
                            val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(
                                app
                            )
                            mFirebaseAnalytics.logEvent("share_click", bundle)
                        } catch (e2: Exception) {
                            e2.printStackTrace()
                        }

                    }

                }

            }
        }

        // Unlike the rate and share rows, the about row logs its event before starting
        // AboutActivity.
        requireView().findViewById<LinearLayout>(R.id.nav_about).setOnClickListener {
            CustomEvent("about_click")
                .also { crashalyticsEvent: CustomEvent ->
                    val bundle = Bundle()
                    for (key in AnalyticsHelper.getCommonParams().keys) {
                        val value = AnalyticsHelper.getCommonParams()[key]
                        crashalyticsEvent.putCustomAttribute(key, value)
                        bundle.putString(key, value)
                    }
                    AnalyticsHelper.getAnswers().logCustom(crashalyticsEvent)
                    try {
                        // The nullable app is checked by !! in getInstance's argument, which is
                        // still within the try.
                        val app: Application? = MyApplication.application
                        val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(
                            app!!
                        )
                        mFirebaseAnalytics.logEvent("about_click", bundle)
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }
                }


            Intent().apply {
                setClass(activity, AboutActivity::class.java)
            }.also {
                startActivity(it)
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached here and not in onCreateView, because requireView() throws until
        // onCreateView has returned the view.
        setupClickListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun newInstance() = SettingsFragment()
    }
}
