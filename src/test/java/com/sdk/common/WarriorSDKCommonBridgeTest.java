/*
 * Robolectric tests that call WarriorSDKCommonBridge's static entry points on a started host
 * Activity. They check the results through Robolectric shadows, the shared WarriorGameInfo
 * singleton and fastjson replies read with Sdk.await. Sdk.start returns the Activity that the
 * device calls act on. In the review and remote-config tests the state changes only after
 * Sdk.pause, so an assertion placed before that call sees the state from before the work ran.
 */
package com.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Vibrator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sdk.game.AccountBridge;
import com.talviria.common.WarriorGameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class WarriorSDKCommonBridgeTest {
    /**
     * Receiver name passed to Sdk.await for this bridge's replies; the PRI-label and A/B-test
     * tests pair it with message ids from NativeMsgDefine.
     */
    private static final String BRIDGE = "WarriorSDKCommonBridge";

    @Test
    public void deviceJobsActOnTheHostActivity() {
        Activity act = Sdk.start();
        // The timestamp given to the bridge must come back unchanged from the WarriorGameInfo
        // singleton, so the bridge writes into the instance that other code reads.
        WarriorSDKCommonBridge.setCreateRoleTimeStamp(1700000000L);
        assertEquals(1700000000L, WarriorGameInfo.getInstance().getCreateRoleTimeStamp());
        // On a freshly started SDK the GM state is false and the notch height is exactly 0, since
        // the float compare allows no tolerance.
        assertFalse(WarriorSDKCommonBridge.getGameGMState());
        assertEquals(0f, WarriorSDKCommonBridge.getNotchHeight(), 0f);

        // The duration arrives as a string; "50" must reach the shadow Vibrator as 50
        // milliseconds.
        WarriorSDKCommonBridge.vibrate("50");
        assertEquals(50, shadowOf(act.getSystemService(Vibrator.class)).getMilliseconds());

        WarriorSDKCommonBridge.copyText("invite-42");
        assertEquals("invite-42", act.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());

        // The feedback mail is an ACTION_SENDTO intent with a bare mailto: URI, so no recipient is
        // filled in, and the argument becomes the subject.
        WarriorSDKCommonBridge.sendFeedbackMail("Bug report");
        Intent mail = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Bug report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void storeReviewShowsTheFlowOnTheUiThreadOrOpensTheStorePage() throws InterruptedException {
        Activity act = Sdk.start();
        // Called from a separate thread, as Unity would call it; joining first ensures the call
        // has returned, so a missing launch shows the review flow was posted to the UI thread
        // rather than started inline.
        Thread unity = new Thread(() -> WarriorSDKCommonBridge.showStoreReviewWindow(true));
        unity.start();
        unity.join();
        assertFalse(ReviewManager.launched.contains(act));
        // Sdk.pause lets the posted UI-thread work run, and only after it does the review flow
        // show as launched for this Activity.
        Sdk.pause();
        assertTrue(ReviewManager.launched.contains(act));

        WarriorSDKCommonBridge.showStoreReviewWindow(false);
        Intent store = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + act.getPackageName(), store.getDataString());
    }

    @Test
    public void firebaseAbTestAnswersTheDefaultUntilRemoteConfigIsFetched() {
        Sdk.start();
        // A remote value already exists, yet until the fetch completes the bridge reports not
        // ready and answers the caller's default, with the key echoed as name.
        FirebaseRemoteConfig.setRemoteValue("shop_layout", "grid");
        assertFalse(WarriorSDKCommonBridge.getFirebaseABTestTagIsReady());
        JSONObject before = JSON.parseObject(WarriorSDKCommonBridge.getFirebaseABTestTag("shop_layout", "list"));
        assertEquals("shop_layout", before.getString("name"));
        assertEquals("list", before.getString("value"));

        // Once the fetch has run, a key with a remote value gets that value, and a key with none,
        // such as max_lives, still gets its default "7".
        Sdk.pause();
        assertTrue(WarriorSDKCommonBridge.getFirebaseABTestTagIsReady());
        assertEquals("grid", JSON.parseObject(WarriorSDKCommonBridge.getFirebaseABTestTag("shop_layout", "list")).getString("value"));
        assertEquals("7", JSON.parseObject(WarriorSDKCommonBridge.getFirebaseABTestTag("max_lives", "7")).getString("value"));
    }

    @Test
    public void priLabelNeedsASessionAndKeepsTheTag() {
        Sdk.start();
        // Before any login the label request fails, and PRIlabelInfo holds "1002".
        WarriorSDKCommonBridge.getPRILabelInfo();
        assertEquals("1002", Sdk.await(BRIDGE, NativeMsgDefine.GetPRILabelInfoFailed).getString("PRIlabelInfo"));

        AccountBridge.login();
        String userId = Sdk.await("WarriorAccountBridge", 1).getString("userId");
        // After login the success reply carries the label as JSON text that names the logged-in
        // user, and its non-empty tag is also stored as the WarriorGameInfo user tag.
        WarriorSDKCommonBridge.getPRILabelInfo();
        JSONObject label = JSON.parseObject(Sdk.await(BRIDGE, NativeMsgDefine.GetPRILabelInfoSuccess).getString("PRIlabelInfo"));
        assertEquals(userId, label.getString("userId"));
        assertFalse(label.getString("tag").isEmpty());
        assertEquals(label.getString("tag"), WarriorGameInfo.getInstance().getUserTag());
    }

    @Test
    public void warriorAbTestGivesTheServersAnswer() {
        Sdk.start();
        // The reply's abTestInfo echoes the user id, variant label, experiment key and status
        // passed here.
        WarriorSDKCommonBridge.GetAbTestInfo_Warrior("u-1", "B", "shop_test", 1, "ui", "1.0.0");
        JSONObject info = JSON.parseObject(Sdk.await(BRIDGE, NativeMsgDefine.GetWarriorAbTestInfoSuccess).getString("abTestInfo"));
        assertEquals("u-1", info.getString("userId"));
        assertEquals("shop_test", info.getString("experimentKey"));
        assertEquals("B", info.getString("variantLabel"));
        assertEquals(1, info.getIntValue("experimentStatus"));
    }
}
