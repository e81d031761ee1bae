// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): it never loads an ad, so no
// callback is ever made. See README.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
