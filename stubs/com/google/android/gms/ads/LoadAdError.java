package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.LoadAdError): the error every load of
 * this stand-in ends with. {@link #noFill()} is the one the stand-in loaders hand out.
 */
public class LoadAdError extends AdError {
    /** Same code as the real SDK's AdRequest.ERROR_CODE_NO_FILL. */
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final String DOMAIN = "com.google.android.gms.ads";

    public LoadAdError(int code, String message, String domain, AdError cause) {
        super(code, message, domain, cause);
    }

    /** The error of a request for which no ad was returned (this stand-in never fills). */
    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", DOMAIN, null);
    }
}
