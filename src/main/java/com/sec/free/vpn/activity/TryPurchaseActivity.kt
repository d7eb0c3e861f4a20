/*
 * Shows a trial subscription offer that either starts a purchase through IabHelper or sends the
 * user on to HomeActivity. The continue button launches the purchase flow with this activity as
 * its finish listener, and onActivityResult forwards billing results to IabHelper.inFlight.
 * onIabPurchaseFinished decides success or fail and stores a successful purchase. The screen view,
 * the click and the outcome are each logged to both Answers and Firebase Analytics with the shared
 * common parameters.
 */
package com.sec.free.vpn.activity

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.crashlytics.android.answers.CustomEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.myad.core.AdPreferences
import com.sec.free.vpn.MyApplication
import com.sec.free.vpn.R
import com.sec.free.vpn.activity.HomeActivity.HomeActivity
import com.sec.free.vpn.analytics.AnalyticsHelper
import com.sec.free.vpn.billing.util.IabHelper
import com.sec.free.vpn.billing.util.IabResult
import com.sec.free.vpn.billing.util.Purchase
import com.sec.free.vpn.utils.AnalyticsLogger
import com.sec.free.vpn.premium.Premium
import com.sec.free.vpn.rating.RateUsDialog

class TryPurchaseActivity : BaseActivity(), IabHelper.OnIabPurchaseFinishedListener {

    /**
     * Both skip and back come through here, so leaving this screen always opens HomeActivity with
     * a source extra naming this class instead of returning to the previous screen.
     */
    private fun navigateToHome() {
        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra("source", TryPurchaseActivity::class.java.simpleName)
        startActivity(intent)
        finish() // 结束当前 Activity
        AnalyticsLogger.log("PurchaseActivity", "finish")
    }

    private fun startTrialPurchase() {
        // 已经是会员时不再发起购买
        if (Premium.PremiumStatus.isPremium()) {
            RateUsDialog.maybeShow(this)
            return
        }
        // A new IabHelper is created on each call, and the result for request code 1001 is later
        // routed through IabHelper.inFlight in onActivityResult.
        IabHelper().launchPurchaseFlow(this, "super_vpn_try_free_3_days", "subs", 1001, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When inFlight is null the safe call skips it, and the result is not handed to any
        // billing helper.
        IabHelper.inFlight?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        navigateToHome()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 透明状态栏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_try_purchase)

        // 跳过逻辑
        findViewById<AppCompatTextView>(R.id.skip_button).setOnClickListener {
            navigateToHome()
        }

        // 3天试用逻辑
        findViewById<AppCompatButton>(R.id.continue_button).setOnClickListener {
            // The click event below is reported even when startTrialPurchase returns early because
            // the user is already premium.
            startTrialPurchase()

            // 上报 try_free_click
            val event = CustomEvent("try_free_click")
            var firebaseBundle = Bundle()
            // Each common parameter goes into both the Answers event and the Firebase bundle, so
            // both services receive the same keys.
            for (key in AnalyticsHelper.getCommonParams().keys) {
                val value = AnalyticsHelper.getCommonParams().get(key)
                event.putCustomAttribute(key, value)
                firebaseBundle.putString(key, value)
            }
            AnalyticsHelper.getAnswers().logCustom(event)
            //firebase 上报
            try {
                val firebase = FirebaseAnalytics.getInstance(MyApplication.application!!)
                firebase.logEvent("try_free_click", firebaseBundle)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        AnalyticsLogger.log("PurchaseActivity", "onCreate")

        val event = CustomEvent("TryPurchaseActivity")
        var firebaseBundle = Bundle()
        for (key in AnalyticsHelper.getCommonParams().keys) {
            val value = AnalyticsHelper.getCommonParams().get(key)
            event.putCustomAttribute(key, value)
            firebaseBundle.putString(key, value)
        }
        AnalyticsHelper.getAnswers().logCustom(event)
        //firebase 上报
        try {
            val firebase = FirebaseAnalytics.getInstance(MyApplication.application!!)
            firebase.logEvent("TryPurchaseActivity", firebaseBundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AnalyticsLogger.log("PurchaseActivity", "destory")
    }

    override fun onIabPurchaseFinished(iabResult: IabResult?, purchase: Purchase?) {
        AnalyticsLogger.log("PurchaseActivity", "onIabPurchaseFinished")
        // Exactly one key, result, is set on each path: success when already premium, whatever
        // iabResult holds; fail when either argument is null or the purchase failed; success after
        // the purchase is stored.
        var result = mutableMapOf<String, String>()
        val currentPremium = Premium.PremiumStatus.isPremium()
        if (currentPremium) {
            // 用户已经是会员
            RateUsDialog.maybeShow(this)
            result["result"] = "success"
        } else if (iabResult != null && purchase != null) {
            if (iabResult.isFailure) {
                AnalyticsLogger.log("PurchaseActivity", "onIabPurchaseFinished : failure")
                Toast.makeText(applicationContext, R.string.pay_failed, Toast.LENGTH_SHORT).show()
                result["result"] = "fail"
            } else {
                AnalyticsLogger.log("PurchaseActivity", "onIabPurchaseFinished : success")
                val sku = purchase.sku
                // 存储购买结果
                Premium.PremiumStatus.savePurchase(purchase)
                AdPreferences.getInstance(applicationContext).setPurchaseToken(sku)
                RateUsDialog.maybeShow(this)
                result["result"] = "success"
            }
        } else {
            result["result"] = "fail"
        }

        val event = CustomEvent("try_purchase_finish")
        var firebaseBundle = Bundle()
        // 上报 try_purchase_finish
        for (key in AnalyticsHelper.getCommonParams().keys) {
            val value = AnalyticsHelper.getCommonParams().get(key)
            event.putCustomAttribute(key, value)
            firebaseBundle.putString(key, value)
        }
        // Outcome entries are added after the common parameters, so a common key named result
        // would be overwritten in the Firebase bundle by the outcome.
        for (key in result.keys) {
            val value = result.get(key)
            event.putCustomAttribute(key, value)
            firebaseBundle.putString(key, value)
        }
        AnalyticsHelper.getAnswers().logCustom(event)
        //firebase 上报
        try {
            val firebase = FirebaseAnalytics.getInstance(MyApplication.application!!)
            firebase.logEvent("try_purchase_finish", firebaseBundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
