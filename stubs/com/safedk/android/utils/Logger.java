package com.safedk.android.utils;

import android.util.Log;

/** Stand-in for SafeDK's Logger (ad-safety SDK, not rebuilt here): each call only logs its text. */
public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
