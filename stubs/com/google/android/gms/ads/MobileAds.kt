// Stand-in for Google Mobile Ads' MobileAds, which is not served: no ad service, it keeps the context
// it was initialised with and calls the listener back.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    var initializedWith: Context? = null
        private set

    fun initialize(context: Context, listener: () -> Unit) {
        initializedWith = context
        listener()
    }
}
