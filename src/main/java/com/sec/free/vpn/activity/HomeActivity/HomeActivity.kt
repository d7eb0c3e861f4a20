/*
 * Runs the VPN home screen. Connect-button taps go through a network check and the VpnService
 * permission flow, then reach VpnViewModel.connect(). A LiveData observer redraws the button and
 * subtitle for each new connection state. The last state seen is kept in the companion object, so
 * it outlives one activity instance and is redrawn straight away in onCreate, before the observer
 * delivers anything. On reaching CONNECTED the screen fetches remote config once, logs the outcome
 * and triggers splash ad calls. Menu, drawer and dialog actions open other screens, and most user
 * actions are logged to both Answers and Firebase Analytics with the shared common parameters.
 */
package com.sec.free.vpn.activity.HomeActivity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import adsdk.AdCallbackManager
import adsdk.request.AdRequest2

import com.crashlytics.android.answers.CustomEvent
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.myad.AdManager
import com.myad.core.AdPreferences
import com.sec.free.vpn.MyApplication
import com.sec.free.vpn.R
import com.sec.free.vpn.activity.AboutActivity
import com.sec.free.vpn.activity.AppUseVpnActivity
import com.sec.free.vpn.activity.BaseActivity
import com.sec.free.vpn.activity.FAQActivity
import com.sec.free.vpn.activity.FeedbackActivity
import com.sec.free.vpn.activity.RegionActivity
import com.sec.free.vpn.activity.SettingsActivity
import com.sec.free.vpn.adconfig.AdIds
import com.sec.free.vpn.analytics.AnalyticsHelper
import com.sec.free.vpn.fragments.VpnNotSupportedDialogFragment
import com.sec.free.vpn.rating.RateUsDialog
import com.sec.free.vpn.utils.AnalyticsLogger
import com.sec.free.vpn.utils.AnalyticsState
import com.sec.free.vpn.utils.StoreUtils
import com.sec.free.vpn.viewmodel.VpnViewModel

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.android.synthetic.main.content_home.*

import org.strongswan.android.logic.VpnStateService.State

/**
 * Registers itself with AdCallbackManager in onCreate and unregisters in onDestroy. Its three ad
 * callbacks at the end of the class are empty.
 */
class HomeActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener,AdCallbackManager.Listener{
    // Whether an intent is currently pending. This is used to ensure that only one intent is pending.
    private var vpnPending = false;
    // Whether the activity is currently resumed.
    private var resumed = false;
    /**
     * Created with the activity, so it posts to the main thread's looper. onResume and
     * onNavigationItemSelected use it to defer work.
     */
    var handler = Handler();
    companion object {
        /**
         * Used as a reference when starting the VPN dialog through an intent.
         */
        private const val VPN_REQUEST_CODE = 0;
        /**
         * The request codes 0, 1 and 2 must stay distinct, because onActivityResult tells the VPN
         * permission, region picker and wireless settings results apart only by these values.
         */
        private var REGION_REQUEST_CODE = 1;
        private var WIRELESS_REQUEST_CODE = 2;

        /**
         * Lets showNoNetworkDialog start the settings screen with the code that onActivityResult
         * maps to setActive(false).
         */
        internal fun getWirelessRequestCode(): Int {
            return WIRELESS_REQUEST_CODE;
        }
        /**
         * Shared by every HomeActivity instance, so a recreated activity starts from the last
         * state the observer accepted instead of DISABLED.
         */
        private var currentState = State.DISABLED;
        /**
         * Static entry point to the private updateUi, used by the state observer.
         */
        fun applyState(activity: HomeActivity, state: State) {
            activity.updateUi(state);
        }
    }
    /**
     * Only assigned when initAds actually creates a banner, which is why onDestroy checks
     * isInitialized before destroying it.
     */
    private lateinit var adView: AdView;

    /**
     * Converts the container width from pixels to dp for an anchored adaptive banner in the
     * current orientation.
     */
    private fun createAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        // Reads zero while the container has not been measured yet, for example when this runs
        // during onCreate before layout.
        val adWidthPixels = ad_view_container.width.toFloat()

        // If the ad hasn't been laid out, default to the full screen width
        val adWidth = if (adWidthPixels == 0f) outMetrics.widthPixels.toFloat() else adWidthPixels

        // Example: a container 1080 px wide at density 2.75 gives 1080 / 2.75 = 392.7, truncated
        // to 392 dp. A 720 px container at density 2 gives 360 dp.
        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (adWidth / density).toInt())

        return adSize;
    }

    /**
     * Builds the home banner only when AdIds allows ads and the ad config enables the home banner.
     * Otherwise no AdView exists for this activity.
     */
    private fun initAds() {

        if (!AdIds.shouldShowAd()) {
            return;
        }

        val adConfig = AdManager.getInstance(applicationContext).getConfig();

        // The null check on the synthetic container view guards against a layout that lacks it.
        if (adConfig.homeBannerShow && null != ad_view_container) {
            adView = AdView(this)
            this.ad_view_container.addView(adView)
            adView.adUnitId = AdIds.getHomeBannerId()
            adView.adSize = createAdSize();

            // Create an ad request. Check logcat output for the hashed device ID.
            val adRequest = AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build()

            // Start loading the ad in the background.
            adView.loadAd(adRequest)
        }
    }

    /**
     * Handles only CONNECTING, CONNECTED and DISABLED. For FEATCH_CONFIG or null it draws nothing,
     * so those cases are left to the observer in onCreate.
     */
    private fun updateUi(state: State?) {
        when (state) {
            State.CONNECTING -> {
                circle_sub_title.text = getString(R.string.connect_warning);
                connect_button.text = getString(R.string.connecting);
                // Unlike the other two states, this one leaves the button background unchanged.
                ConnectButtonAnimator.showProgressHideButton(progressbar, connect_button);
            }
            State.CONNECTED -> {
                circle_sub_title.text = getString(R.string.tap_disconnect);
                connect_button.text = getString(R.string.connected);
                // Resetting the background undoes the connecting background that the FEATCH_CONFIG
                // branch in onCreate sets.
                connect_button.setBackgroundResource(R.drawable.connect_button);
                ConnectButtonAnimator.hideProgressShowButton(progressbar, connect_button);
            }
            State.DISABLED -> {
                circle_sub_title.text = getString(R.string.tap_connect);
                connect_button.text = getString(R.string.connect);
                connect_button.setBackgroundResource(R.drawable.connect_button);
                ConnectButtonAnimator.hideProgressShowButton(progressbar, connect_button);
            }
            else -> {}
        }
    }

    /**
     * Along with onResume and onPause, keeps the flag that isActivityResumed reports.
     */
    fun setResumed(resumed: Boolean) {
        this.resumed = resumed;
    }
    /**
     * Called by the system for started activities, and also directly by requestVpnPermission when
     * no permission prompt is needed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returns the same VpnViewModel instance for this activity's scope, including across
        // configuration changes.
        val viewModel = ViewModelProviders.of(this).get(VpnViewModel::class.java);
        if (requestCode == VPN_REQUEST_CODE) {
            // Cleared before any other step, so a later tap can launch the permission prompt again
            // even if this result is a refusal.
            vpnPending = false;
            if (resultCode == RESULT_OK) {
                viewModel.connect();
            } else {
                val fragmentManager = supportFragmentManager;
                // Showing a dialog fragment after the state was saved would make the fragment
                // transaction throw, so the refusal message is skipped in that case.
                if (fragmentManager.isStateSaved) {
                    return;
                }
                VpnNotSupportedDialogFragment.show(this, R.string.vpn_not_supported_no_permission);
            }
        } else if (requestCode == REGION_REQUEST_CODE) {
            // A region pick with extras restores that profile and then immediately starts the
            // permission and connect flow. A result with no data changes nothing.
            if (data != null && data.extras != null) {
                viewModel.onProfileRestored(data.extras);
                requestVpnPermission();
            }
        } else if (requestCode == WIRELESS_REQUEST_CODE) {
            // Any return from the wireless settings screen, whatever its result code, marks the
            // VPN inactive.
            viewModel.setActive(false);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    override fun onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Sets up the toolbar, drawer and view model, restores the saved state, attaches observers and
     * logs the screen open before any ad work starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        // Called before super.onCreate, so the splash ad flag is reset for every new instance of
        // the activity.
        SplashAdManager.setAdShown(false);
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0);
            val installedTime = (System.currentTimeMillis() - packageInfo.firstInstallTime) / 1000 / 60;
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace();
        }
        AnalyticsLogger.log("jdoe_activity", "oncreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_home);

        val toolbar = findViewById<Toolbar>(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this);
        supportActionBar?.setTitle("");
        val viewModel = ViewModelProviders.of(this).get(VpnViewModel::class.java);

        bindConnectButton(viewModel);
        StoreUtils.init();
        viewModel.init(applicationContext);
        // The view model is initialised and then marked inactive at each onCreate, before any
        // observer is attached.
        viewModel.setActive(false);
        // Null titles are ignored, so the last shown title stays on screen.
        viewModel.getRegionTitle().observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                if (null != t) {
                    circle_title.text = t;
                }
            }
        });
            // Redraws the shared state right away, because the observer below skips any value
            // equal to currentState.
            updateUi(currentState);
            viewModel.state.observe(this, object : Observer<State> {
                override fun onChanged(t: State?) {
                    // Repeated or null values are dropped. currentState is updated before drawing,
                    // so it always holds the last accepted state.
                    if (t != currentState && t != null) {
                        currentState = t;
                        when (t) {
                            State.CONNECTING -> {
                                applyState(this@HomeActivity, t);
                            }
                            State.CONNECTED -> {
                                applyState(this@HomeActivity, t);
                                // Runs at most once per connection only while AnalyticsState
                                // reports the config as not yet fetched.
                                // AnalyticsState.FetchConfigCallback receives the outcome of the
                                // fetch.
                                if (!AnalyticsState.isConfigFetched()) {
                                    // get firebase remote config settings.
                                    val infos = HashMap<String, String>();
                                    val result = AtomicInteger();
                                    var task: Task<Boolean>? = null;
                                    try {
                                        var mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                                        // A minimum fetch interval of 3600 seconds lets remote
                                        // config hit the network at most once an hour; within that
                                        // window cached values are used.
                                        var configSettings = FirebaseRemoteConfigSettings.Builder()
                                                .setMinimumFetchIntervalInSeconds(3600)
                                                .build();
                                        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
                                        task = mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(AnalyticsState.FetchConfigCallback(result));

                                    } catch (e: Exception) {
                                        // If setup throws, task stays null and the fetched flag is
                                        // set false, so a later CONNECTED state tries again.
                                        AnalyticsState.setConfigFetched(false);
                                        e.printStackTrace();
                                    }
                                    // Reported once the fetch has completed and its callback has set
                                    // result; at once, with 0, when the fetch never started.
                                    val logResult = Runnable {
                                    infos.put("result", "" + result.get());
                                    val event = CustomEvent("featch_firebase");
                                    val bundle = Bundle();
                                    for (key in AnalyticsHelper.getCommonParams().keys) {
                                        val value = AnalyticsHelper.getCommonParams()[key];
                                        event.putCustomAttribute(key, value);
                                        bundle.putString(key, value);
                                    }
                                    for (key in infos.keys) {
                                        val value = infos[key];
                                        event.putCustomAttribute(key, value);
                                        bundle.putString(key, value);
                                    }
                                    AnalyticsHelper.getAnswers().logCustom(event);
                                    try {
                                        val firebaseAnalytics = FirebaseAnalytics.getInstance(MyApplication.application!!);
                                        firebaseAnalytics.logEvent("featch_firebase", bundle);
                                    } catch (e: Exception) {
                                        e.printStackTrace();
                                    }
                                    }
                                    // Either way the event is logged exactly once: after the task
                                    // completes, or at once when no task was created.
                                    task?.addOnCompleteListener { logResult.run() } ?: logResult.run();
                                }
                                MyApplication.cancelAfterSeconds(true);


                                SplashAdManager.showAdIfReady(this@HomeActivity);

                                //          preload ad.
                                SplashAdManager.preloadHomeAd();
                            }
                            State.DISABLED -> {
                                applyState(this@HomeActivity, t);
                                MyApplication.cancelAfterSeconds(false);
                            }
                            // This state is drawn directly, not through updateUi. It also swaps
                            // the button background, which CONNECTED and DISABLED reset.
                            State.FEATCH_CONFIG -> {
                                circle_sub_title.text = getString(R.string.connecting);
                                connect_button.text = getString(R.string.connecting);
                                connect_button.setBackgroundResource(R.drawable.connect_button_connecting);
                            }
                        }
                    }
                }
            });


        // The extra may be absent, so source, and the matching event attribute, can be null.
        val source = intent.getStringExtra("source");
        val infos = HashMap<String, String?>();
        infos.put("source", source);

        val event = CustomEvent("MainActivity");
        val bundle = Bundle();
        for (key in AnalyticsHelper.getCommonParams().keys) {
            val value = AnalyticsHelper.getCommonParams()[key];
            event.putCustomAttribute(key, value);
            bundle.putString(key, value);
        }
        // These keys are written after the common parameters, so an infos key with the same name
        // replaces the common value in the Bundle.
        for (key in infos.keys) {
            val value = infos[key];
            event.putCustomAttribute(key, value);
            bundle.putString(key, value);
        }

        AnalyticsHelper.getAnswers().logCustom(event);

        try {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(MyApplication.application!!);
            firebaseAnalytics.logEvent("MainActivity", bundle);
        } catch (e: Exception) {
            e.printStackTrace();
        }
        // Registered here and removed in onDestroy, which keeps the registration tied to this
        // instance's lifetime.
        AdCallbackManager.register(this);
        SplashAdManager.requestSplashAd();
        initAds();

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean{
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.home, menu);
        return true;
    }

    /**
     * The banner is destroyed only if initAds created one.
     */
    override fun onDestroy() {
        super.onDestroy();
        AdCallbackManager.unregister(this);
        if (::adView.isInitialized) adView.destroy();
    }

    /**
     * Resets the splash flag when the running activity is brought forward with a new intent, as
     * onCreate does for a fresh instance.
     */
    override fun onNewIntent(intent: Intent?) {
        SplashAdManager.setAdShown(false);
        super.onNewIntent(intent);
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_servers -> {
                // The chosen region comes back through the REGION_REQUEST_CODE branch of
                // onActivityResult.
                startActivityForResult(Intent(this, RegionActivity::class.java), REGION_REQUEST_CODE);
                return true;
            }
            R.id.action_setting -> {
                startActivity(Intent(this, SettingsActivity::class.java));
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    override fun onPause() {
        AnalyticsLogger.log("jdoe_activity", "onPause");
        // Cleared before super.onPause, so isActivityResumed turns false as soon as pausing
        // begins.
        resumed = false;
        super.onPause();
    }

    override fun onRestart() {
        super.onRestart();
    }
    /**
     * Set before anything else, so code that runs during this method already sees the activity as
     * resumed.
     */
    override fun onResume() {
        resumed = true;
        if (!isFinishing) {
            val viewModel = ViewModelProviders.of(this).get(VpnViewModel::class.java);
            viewModel.refresh();
                // Posting defers the rate dialog until after this resume pass. isFinishing is
                // checked again because the activity may start finishing before the runnable runs.
                handler.post(object : Runnable {
                    override fun run() {
                        if (!isFinishing) {
                            RateUsDialog.maybeShow(this@HomeActivity);
                        }
                    }

                });
        }
        // Asks the system to rebuild the options menu on each resume.
        invalidateOptionsMenu();
        super.onResume();
        // Called after super.onResume, so the activity is fully resumed when the splash ad is
        // offered.
        SplashAdManager.showAdIfReady(this);
    }

    override fun onStart() {
        super.onStart();
    }

    override fun onStop() {
        super.onStop();
    }

    fun isActivityResumed(): Boolean{
        return resumed;
    }

    /**
     * If the app already holds VPN permission, prepare returns null and the flow falls straight
     * through to the connect step. Otherwise the system prompt is shown and its answer comes back
     * through onActivityResult.
     */
    protected fun requestVpnPermission() {
        if (vpnPending) {
            return;
        }
        val intent: Intent?;
        try {
            // An IllegalStateException here is shown as the lockdown message, and a
            // NullPointerException as the general unsupported message. In both cases no prompt is
            // started and vpnPending stays false.
            intent = VpnService.prepare(application);
        } catch (e: IllegalStateException) {
            VpnNotSupportedDialogFragment.show(this, R.string.vpn_not_supported_during_lockdown);
            return;
        } catch (e: NullPointerException) {
            VpnNotSupportedDialogFragment.show(this, R.string.vpn_not_supported);
            return;
        }

        if (intent != null) {
            try {
                // Set before launching, and reset in the catch below when no activity can handle
                // the intent, so the flag never stays stuck after a failed launch.
                vpnPending = true;
                startActivityForResult(intent, VPN_REQUEST_CODE);
            } catch (ex: ActivityNotFoundException) {
                VpnNotSupportedDialogFragment.show(this, R.string.vpn_not_supported);
                vpnPending = false;
            }

        } else {
            // Simulates an accepted prompt, which clears vpnPending and calls viewModel.connect().
            onActivityResult(VPN_REQUEST_CODE, RESULT_OK, null);
        }
    }



    /**
     * Shows a simple dialog to the user saying they have no network.
     */
    public fun showNoNetworkDialog() {
        // Shown from the connect button when no usable network is found.
        val builder = AlertDialog.Builder(this);
        builder.setTitle(R.string.no_intent_dialog_title);
        builder.setIcon(R.mipmap.ic_launcher_round);
        builder.setMessage(R.string.no_intent_dialog_content);
        builder.setPositiveButton(R.string.no_intent_dialog_settings,
                { dialog, which ->
                    val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    // The result of the settings screen is routed to the WIRELESS_REQUEST_CODE
                    // branch, which marks the VPN inactive.
                    startActivityForResult(intent, getWirelessRequestCode());
                });
        // The no-op listener is enough here, because AlertDialog dismisses itself when any button
        // is tapped.
        builder.setNegativeButton(R.string.no_intent_dialog_cancel, NoOpDialogClickListener);
        val dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns true straight away so the item counts as handled. The action itself runs 300 ms
     * later on the main handler, and the tapped item is captured for that delayed run.
     */
    override fun onNavigationItemSelected(item: MenuItem):Boolean{
        handler.postDelayed(object : Runnable {
            override fun run() {
                val id = item.itemId;
                when (id) {
                    com.privacy.security.free.vpn.R.id.app_use -> {
                        var intent = Intent();
                        intent.setClass(this@HomeActivity, AppUseVpnActivity::class.java);
                        startActivity(intent);
                    }
                    com.privacy.security.free.vpn.R.id.nav_faq -> {
                        var intent = Intent();
                        intent.setClass(this@HomeActivity, FAQActivity::class.java);
                        startActivity(intent);
                    }

                    com.privacy.security.free.vpn.R.id.nav_feedback -> {
                        var intent = Intent();
                        intent.setClass(this@HomeActivity, FeedbackActivity::class.java);
                        startActivity(intent);
                    }

                    com.privacy.security.free.vpn.R.id.nav_rate -> {
                        val activity = this@HomeActivity;
                        val url = StoreUtils.getStoreUrl();
                        // With the Play Store installed, the store URL is sent straight to it. If
                        // that launch throws, or the store is absent, openUrl is used
                        // instead.
                        if (StoreUtils.isPackageInstalled(this@HomeActivity, "com.android.vending")) {
                            // Market installed
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // Limiting the intent to the Play Store package makes the URL open in
                            // the store app instead of asking which app to use.
                            intent.setPackage("com.android.vending");
                            try {
                                activity.startActivity(intent);
                            } catch (exception: Exception) {
                                exception.printStackTrace();
                                StoreUtils.openUrl(activity, url);
                            }
                        } else {
                            StoreUtils.openUrl(activity, url);
                        }
                        // This event is logged whichever way the store page was opened, even when
                        // openUrl was the fallback.
                        val event = CustomEvent("reate_us_click");
                        val bundle = Bundle();
                        for (key in AnalyticsHelper.getCommonParams().keys) {
                            val value = AnalyticsHelper.getCommonParams()[key];
                            event.putCustomAttribute(key, value);
                            bundle.putString(key, value);
                        }
                        AnalyticsHelper.getAnswers().logCustom(event);
                        try {
                            val firebaseAnalytics = FirebaseAnalytics.getInstance(MyApplication.application!!);
                            firebaseAnalytics.logEvent("reate_us_click", bundle);
                        } catch (e: Exception) {
                            e.printStackTrace();
                        }
                    }
                    com.privacy.security.free.vpn.R.id.nav_share -> {
                        val sendIntent = Intent();
                        sendIntent.action = Intent.ACTION_SEND;
                        // Shares the store URL as plain text through the system chooser.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, StoreUtils.getStoreUrl());
                        sendIntent.type = "text/plain";
                        this@HomeActivity.startActivity(Intent.createChooser(sendIntent, this@HomeActivity.getString(R.string.share_title)));

                        val event = CustomEvent("share_click");
                        val bundle = Bundle();
                        for (key in AnalyticsHelper.getCommonParams().keys) {
                            val value = AnalyticsHelper.getCommonParams()[key];
                            event.putCustomAttribute(key, value);
                            bundle.putString(key, value);
                        }

                        AnalyticsHelper.getAnswers().logCustom(event);
                        try {
                            val firebaseAnalytics = FirebaseAnalytics.getInstance(MyApplication.application!!);
                            firebaseAnalytics.logEvent("share_click", bundle);
                        } catch (e: Exception) {
                            e.printStackTrace();
                        }
                    } com.privacy.security.free.vpn.R.id.nav_about -> {
                    val event = CustomEvent("about_click");
                    val bundle = Bundle();
                    for (key in AnalyticsHelper.getCommonParams().keys) {
                        val value = AnalyticsHelper.getCommonParams()[key];
                        event.putCustomAttribute(key, value);
                        bundle.putString(key, value);
                    }
                    AnalyticsHelper.getAnswers().logCustom(event);
                    try {
                        val firebaseAnalytics = FirebaseAnalytics.getInstance(MyApplication.application!!);
                        firebaseAnalytics.logEvent("about_click", bundle);
                    } catch (e: Exception) {
                        e.printStackTrace();
                    }
                    var intent = Intent();
                    intent.setClass(this@HomeActivity, AboutActivity::class.java);
                    startActivity(intent);

                }
                }
            }
        }, 300);
        // Always true, including for ids that none of the branches handle.
        return true;
    }

    /**
     * These ad callbacks are left empty, so ad load, failure and close events change nothing on
     * this screen.
     */
    override fun onAdLoaded(adId: String?) {}

    override fun onAdFailed(adId: String?) {}

    override fun onAdClosed(adId: String?) {}

    /**
     * Handles tapping on the connect button.
     */
    private fun bindConnectButton(viewModel: VpnViewModel) {
        // Tapping while the view model reports active disconnects. Otherwise the tap runs a
        // connection attempt.
        connect_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (viewModel.isActive()) {
                    viewModel.disconnect();
                    // After disconnecting, a fallback home banner request is made and a splash ad
                    // is shown if one is ready.
                    AdRequest2(AdIds.getFallbackHomeBannerId()).request(true);
                    SplashAdManager.showAdIfReady(this@HomeActivity);
                } else {
                    val connectivityManager = getBaseContext().getSystemService(
                            CONNECTIVITY_SERVICE) as ConnectivityManager;
                    val networkInfo = connectivityManager.getActiveNetworkInfo();
                    // No active network, or one reported as unavailable, opens the no-network
                    // dialog. The return skips both the permission request and the click_connect
                    // event.
                    if (null == networkInfo || !networkInfo.isAvailable) {
                        showNoNetworkDialog();
                        return;
                    }
                    // Only starts permission or connect. The view model state changes then reach
                    // the UI through the observer set up in onCreate.
                    requestVpnPermission();

                    val infos = HashMap<String, String?>();
                    var country = AdPreferences.getInstance(getApplicationContext()).getCountry();
                    // TextUtils.isEmpty is true for both null and "", so either becomes "default"
                    // in the logged event.
                    if (TextUtils.isEmpty(country)) {
                        country = "default";
                    }
                    infos.put("usercountry", country);
                    val event = CustomEvent("click_connect");
                    val bundle = Bundle();
                    for (key in AnalyticsHelper.getCommonParams().keys) {
                        val value = AnalyticsHelper.getCommonParams()[key];
                        event.putCustomAttribute(key, value);
                        bundle.putString(key, value);
                    }
                    for (key in infos.keys) {
                        val value = infos[key];
                        event.putCustomAttribute(key, value);
                        bundle.putString(key, value);
                    }
                    AnalyticsHelper.getAnswers().logCustom(event);
                    try {
                        val firebaseAnalytics = FirebaseAnalytics.getInstance(MyApplication.application!!);
                        firebaseAnalytics.logEvent("click_connect", bundle);
                    } catch (e: Exception) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
