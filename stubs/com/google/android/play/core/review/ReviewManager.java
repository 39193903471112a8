/**
 * Stand-in for Play in-app review's ReviewManager (not served here): every request is granted and a
 * launched flow is recorded in `launched` (the Activity it was shown over), where the example and
 * tests can read it. Simpler than the real one: listeners instead of Tasks, answered at once.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReviewManager {
    public static final List<Activity> launched = new CopyOnWriteArrayList<>();

    public interface OnCompleteListener<T> {
        void onComplete(boolean successful, T result);
    }

    public void requestReviewFlow(OnCompleteListener<ReviewInfo> listener) {
        listener.onComplete(true, new ReviewInfo());
    }

    public void launchReviewFlow(Activity activity, ReviewInfo info, OnCompleteListener<Void> listener) {
        launched.add(activity);
        listener.onComplete(true, null);
    }
}
