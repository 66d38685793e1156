/* Stand-in for Google Mobile Ads (an ad service): nothing ever loads and no callback fires. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here, while the real call starts the SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
