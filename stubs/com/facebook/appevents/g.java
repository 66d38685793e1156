/* Stand-in for the Facebook SDK and Audience Network (an ad service): nothing ever loads and no callback fires. */
package com.facebook.appevents;

import android.content.Context;

/** The app-events logger, under the name its callers write. */
public class g {
    public static void a(Context context) {
    }
}
