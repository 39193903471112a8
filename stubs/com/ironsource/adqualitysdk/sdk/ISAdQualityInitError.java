/** Stand-in for IronSource Ad Quality's ISAdQualityInitError (ad service, not rebuilt here). */
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityInitError {
    ILLEGAL_APP_KEY
}
