/* Stand-in for the Facebook SDK and Audience Network (an ad service): nothing ever loads and no callback fires. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** The native ad view, under the name its callers write. */
public class m {
    public enum a_2 { HEIGHT_300 }

    public static View a(Context context, l ad, a_2 type) {
        return new View(context);
    }
}
