/* Stand-in for the Facebook SDK and Audience Network (an ad service): nothing ever loads and no callback fires. */
package com.facebook.ads;

public class AdSettings {
    /**
     * Ignored here, while the real SDK marks the device for test ads.
     */
    public static void addTestDevice(String testDevice) {
    }
}
