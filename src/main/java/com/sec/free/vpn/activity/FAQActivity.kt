/*
 * Shows the static FAQ layout and does nothing beyond inflating it.
 */
package com.sec.free.vpn.activity

import android.os.Bundle
import com.sec.free.vpn.R

class FAQActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)
    }
}
