/* Stand-in for the Facebook SDK and Audience Network (an ad service): nothing ever loads and no callback fires. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
