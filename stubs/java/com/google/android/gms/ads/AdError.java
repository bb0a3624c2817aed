/* Stand-in for Google Mobile Ads (an ad service, not served here): plain, every load answers no fill. */
package com.google.android.gms.ads;

public class AdError {
    public AdError(int code, String message) {
    }
}
