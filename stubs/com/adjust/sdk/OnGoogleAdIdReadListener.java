package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's OnGoogleAdIdReadListener (attribution service; not served by a
 * registry here, so a small working replacement): receives the device's Google advertising id.
 */
public interface OnGoogleAdIdReadListener {
    void onGoogleAdIdRead(String googleAdId);
}
