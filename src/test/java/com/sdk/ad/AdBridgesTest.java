/*
 * Robolectric tests of the interstitial and banner ad bridges. start launches the SDK once for the
 * class, keeps the Activity in m_Act, and calls Sdk.pause ten times before each step. The
 * interstitial test controls showing through MaxFullscreenAdStandIn's static showing and noFill.
 * The banner test finds the single MaxAdView under the Activity's content view to check its layout
 * and visibility.
 */
package com.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxFullscreenAdStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class AdBridgesTest {
    /**
     * Static, so the SDK is started once however many tests run.
     */
    private static Activity m_Act = null;

    private static Activity start() {
        if (m_Act == null) {
            m_Act = Sdk.start();
        }
        for (int i = 0; i < 10; i++) {
            Sdk.pause();
        }
        return m_Act;
    }

    @Test
    public void interstitialClosesOrIsNotReady() {
        start();
        InterstitialAdBridge.showAd("1", "s1");
        Sdk.pause();
        // The shown ad closes, and the interstitial receiver is expected to get code 23; after
        // noFill is set, the same receiver is expected to get 22.
        MaxFullscreenAdStandIn.showing.close(false);
        Sdk.await("WarriorInterstitialAdBridge", 23);

        // Nothing can load any more: the ad shown was the last one.
        MaxFullscreenAdStandIn.noFill = true;
        start();
        InterstitialAdBridge.showAd("1", "s1");
        assertNotNull(Sdk.await("WarriorInterstitialAdBridge", 22));
        // noFill is static, so it is reset here for the other tests.
        MaxFullscreenAdStandIn.noFill = false;
    }

    @Test
    public void bannerSitsAtTheBottomAndHides() {
        Activity act = start();
        BannerAdBridge.showAd("40");
        Sdk.pause();
        MaxAdView banner = onlyBanner(act);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // Expected layout: 960 by 150, pinned bottom-center, with the bottom margin equal to the
        // number passed to showAd, here 40.
        assertEquals(960, params.width);
        assertEquals(150, params.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(40, params.bottomMargin);
        assertEquals(View.VISIBLE, banner.getVisibility());

        BannerAdBridge.hideAd();
        Sdk.pause();
        // Hidden with GONE, the view stays in the hierarchy, since the next step finds the same
        // one.
        assertEquals(View.GONE, banner.getVisibility());

        // Shown again: the same view, moved, not a second one.
        BannerAdBridge.showAd("0");
        Sdk.pause();
        // View does not override equals, so this checks that the same view object is reused.
        assertEquals(banner, onlyBanner(act));
        // showAd("0") moves the banner down to a bottom margin of 0.
        assertEquals(0, ((FrameLayout.LayoutParams) banner.getLayoutParams()).bottomMargin);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    /**
     * Scans only the content view's direct children, fails if it finds no MaxAdView or more than
     * one, and returns the single banner.
     */
    private static MaxAdView onlyBanner(Activity act) {
        ViewGroup content = act.findViewById(android.R.id.content);
        MaxAdView found = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MaxAdView) {
                // A second match finds found already set and fails the test.
                assertEquals(null, found);
                found = (MaxAdView) content.getChildAt(i);
            }
        }
        assertNotNull(found);
        return found;
    }
}
