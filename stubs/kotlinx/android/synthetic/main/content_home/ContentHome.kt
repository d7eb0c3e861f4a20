// Stand-in for the view properties that the Kotlin Android Extensions plugin generates for content_home.
package kotlinx.android.synthetic.main.content_home

import android.app.Activity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.sec.free.vpn.R

/**
 * Unlike the plugin's cached lookup, each read calls findViewById anew, and a missing view throws
 * here.
 */
val Activity.ad_view_container: FrameLayout get() = findViewById<FrameLayout>(R.id.ad_view_container)!!
val Activity.circle_title: TextView get() = findViewById<TextView>(R.id.circle_title)!!
val Activity.circle_sub_title: TextView get() = findViewById<TextView>(R.id.circle_sub_title)!!
val Activity.connect_button: Button get() = findViewById<Button>(R.id.connect_button)!!
val Activity.progressbar: ProgressBar get() = findViewById<ProgressBar>(R.id.progressbar)!!
