/* Stand-in for the Facebook SDK and Audience Network (an ad service): nothing ever loads and no callback fires. */
package com.facebook.ads;

import android.content.Context;

/** The native ad, under the name its callers write. */
public class l {
    public l(Context context, String placementId) {
    }

    public void a(h listener) {
    }

    public void c() {
    }
}
