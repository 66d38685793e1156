/* Stand-in for the Facebook SDK and Audience Network (an ad service): nothing ever loads and no callback fires. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type { HEIGHT_300 }

    /**
     * Gives a blank view here, while the real call draws the loaded ad.
     */
    public static View render(Context context, NativeAd ad, Type type) {
        return new View(context);
    }
}
