/* Stand-in for the Facebook SDK and Audience Network (an ad service): nothing ever loads and no callback fires. */
package com.facebook;

import android.content.Context;

/** The SDK entry, under the name its callers write. */
public class k {
    public static void a(Context context) {
    }
}
