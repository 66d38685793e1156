/* Stand-in for the Facebook SDK and Audience Network (an ad service): nothing ever loads and no callback fires. */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    /**
     * Logs nothing here, unlike the real logger.
     */
    public static void activateApp(Context context) {
    }
}
