// Stand-in for Google Mobile Ads' AdRequest, which is not served: an empty request.
package com.google.android.gms.ads

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}
