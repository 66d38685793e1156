/* Stand-in for the Facebook SDK and Audience Network (an ad service): nothing ever loads and no callback fires. */
package com.facebook.ads;

/** An ad, under the name its callers write. */
public interface a_2 {
    String a();
}
