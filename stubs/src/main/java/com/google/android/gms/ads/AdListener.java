// Stand-in for the ads service's listener. The stand-in never loads an ad, so it is never called.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }
}
