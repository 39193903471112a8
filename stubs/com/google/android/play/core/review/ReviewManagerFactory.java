/**
 * Stand-in for Play in-app review's ReviewManagerFactory (not served here): makes the stand-in
 * ReviewManager.
 */
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
