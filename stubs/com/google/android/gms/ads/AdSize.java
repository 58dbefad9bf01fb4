/* Stand-in for Google Mobile Ads, old API (com.google.android.gms.ads), not the real SDK: the two
 * banner sizes the app uses, in dp (width -1 = the full screen width). */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
