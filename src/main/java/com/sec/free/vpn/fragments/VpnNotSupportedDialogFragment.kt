package com.sec.free.vpn.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialogFragment
import com.sec.free.vpn.R

/**
 * @brief Fragment that informs the user that the VPN feature is not supported.
 */
class VpnNotSupportedDialogFragment : AppCompatDialogFragment() {

    override fun onCancel(dialog: DialogInterface) {
        // Cancelling is deliberately not passed on to super.
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only show() sets the arguments. Fragment arguments are kept when the dialog is recreated, so
     * the message id survives rotation.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // error message has to be included in the arguments
        val bundle = arguments!!
        // getInt yields 0 when the key is absent, and 0 is never a valid resource id.
        val messageId = bundle.getInt(messageIdKey)

        // The OK handler is empty, so pressing OK only dismisses the dialog.
        return AlertDialog.Builder(activity!!)
            .setTitle(R.string.vpn_not_supported_title)
            .setMessage(messageId)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { dialog, id -> }
            .create()
    }

    companion object Launcher {

        private var dialogTag = "Dialog"

        private var messageIdKey = "org.strongswan.android.VpnNotSupportedError.MessageId"

        /**
         * Create an instance of this dialog and display it to the user.
         *
         * @param activity The Activity where the dialog should be launched
         * @param messageId The message to display in the dialog
         */
        fun show(activity: AppCompatActivity, messageId: Int) {
            // A finishing activity gets no dialog. Showing after the activity has saved its state
            // throws, and the empty catch then drops the dialog instead of crashing.
            if (activity.isFinishing) {
                return
            }
            try {
                val bundle = Bundle()
                bundle.putInt(messageIdKey, messageId)

                VpnNotSupportedDialogFragment().apply {
                    arguments = bundle
                }.also {
                    it.show(activity.supportFragmentManager, dialogTag)
                }
            } catch (ex: Exception) {
            }

        }
    }
}
