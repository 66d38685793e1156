/* Stand-in for the Facebook SDK and Audience Network (an ad service): nothing ever loads and no callback fires. */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    /**
     * Does nothing here, while the real SDK sets itself up.
     */
    public static void sdkInitialize(Context context) {
    }
}
