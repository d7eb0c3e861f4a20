/*
 * On the send button, builds a mailto intent to the configured feedback address, with the app name
 * as subject and the typed text as body, and offers it through a chooser.
 */
package com.sec.free.vpn.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.sec.free.vpn.R

/**
 * Hands the typed feedback to an email app.
 */
class FeedbackActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        findViewById<Button>(R.id.feedback_send).setOnClickListener {
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)))
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            intent.putExtra(Intent.EXTRA_TEXT, findViewById<EditText>(R.id.feedback_text).text.toString())
            startActivity(Intent.createChooser(intent, getString(R.string.feedback_send)))
        }
    }
}
