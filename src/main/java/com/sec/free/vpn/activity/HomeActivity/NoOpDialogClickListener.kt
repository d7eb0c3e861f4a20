/*
 * A dialog button listener that does nothing, for buttons that should only dismiss.
 */
package com.sec.free.vpn.activity.HomeActivity

import android.content.DialogInterface

internal object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        //do nothing
    }
}
