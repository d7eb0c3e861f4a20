/*
 * Converts dp to pixels using display density: 8dp at density 2 gives 16px.
 */
package com.sec.free.vpn.util

import android.content.res.Resources
import android.util.TypedValue

object DensityUtil {
    fun dpToPx(resources: Resources, dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
    }
}
