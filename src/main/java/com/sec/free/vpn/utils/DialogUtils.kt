/*
 * Dismisses a dialog only when it is non-null and showing.
 */
package com.sec.free.vpn.utils

import android.app.Dialog

object DialogUtils {
    fun dismiss(dialog: Dialog?) {
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
