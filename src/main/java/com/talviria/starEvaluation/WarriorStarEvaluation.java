package com.talviria.starEvaluation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * Asks the player to rate the game.
 */
public class WarriorStarEvaluation {
    private static final String TAG = "WarriorStarEvaluation";
    private static WarriorStarEvaluation m_Inst = null;

    public static WarriorStarEvaluation getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorStarEvaluation();
        }
        return m_Inst;
    }

    /**
     * Call on the UI thread.
     * @param mode true = Play's in-app review flow over act; false = the game's store page
     *             (an ACTION_VIEW market:// Intent)
     */
    public void show(final Activity act, boolean mode) {
        if (!mode) {
            // The store page is addressed by this app's own package name.
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + act.getPackageName())));
            return;
        }
        final ReviewManager manager = ReviewManagerFactory.create(act);
        // The review has two steps: the request produces info that the launch needs, so a failed
        // request skips the launch.
        manager.requestReviewFlow((successful, info) -> {
            if (successful) {
                // Only whether the flow finished is logged.
                manager.launchReviewFlow(act, info, (done, result) -> Log.d(TAG, "review flow finished: " + done));
            } else {
                Log.e(TAG, "requestReviewFlow failed");
            }
        });
    }
}
