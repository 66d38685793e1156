/* Stand-in for the Facebook SDK and Audience Network (an ad service): nothing ever loads and no callback fires. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
