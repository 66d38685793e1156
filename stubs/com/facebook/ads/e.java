/* Stand-in for the Facebook SDK and Audience Network (an ad service): nothing ever loads and no callback fires. */
package com.facebook.ads;

/** The ad settings, under the name their callers write. */
public class e {
    public static void a(String testDevice) {
    }
}
