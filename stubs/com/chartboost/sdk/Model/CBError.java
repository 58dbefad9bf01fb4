/* Stand-in for the Chartboost SDK (com.chartboost.sdk.Model.CBError), not the real SDK: the error
 * kinds the delegate receives. */
package com.chartboost.sdk.Model;

public final class CBError {
    private CBError() {
    }

    public enum CBImpressionError { INVALID_LOCATION }

    /** Only named by the app's delegate; this stand-in records no clicks, so it has no value. */
    public enum CBClickError { }
}
