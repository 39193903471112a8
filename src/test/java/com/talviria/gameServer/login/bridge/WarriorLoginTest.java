/*
 * Drives WarriorLogin directly, passing the Activity, a login type and a callback object. Both
 * callbacks write into one AtomicReference, and answer() pauses until a value appears and then
 * clears it, so each call must be followed by exactly one answer(). A result object means success,
 * and a String means a failure code, given as "step:code" for a bind. The test follows one tourist
 * player through a reward link, a Google bind, and Facebook and VK logins that return the same
 * server user id.
 */
package com.talviria.gameServer.login.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.thinkingdata.analytics.TDAnalytics;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.sdk.game.AccountBridge;
import com.talviria.common.WarriorLoginType;
import com.talviria.gameServer.login.thirdPartyLogin.WarriorBindAccountCallback;
import com.talviria.gameServer.login.thirdPartyLogin.WarriorLoginCallBack;
import com.vk.api.sdk.VK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import testsupport.Sdk;

/** The older login: one call per login type, answered through its callbacks. */
@RunWith(RobolectricTestRunner.class)
public class WarriorLoginTest {
    /**
     * Holds the latest callback value; answer() clears it atomically with getAndSet, so an old
     * answer can never satisfy the next wait.
     */
    private final AtomicReference<Object> m_Answer = new AtomicReference<>();

    private final WarriorLoginCallBack<WarriorLoginUnifyResult> m_LoginCb = new WarriorLoginCallBack<WarriorLoginUnifyResult>() {
        @Override
        public void onSuccess(WarriorLoginUnifyResult result) {
            m_Answer.set(result);
        }

        @Override
        public void onFailed(String code) {
            m_Answer.set(code);
        }
    };

    /**
     * Polls with Sdk.pause for up to 15 seconds of wall-clock time, failing with "no answer" once
     * the time runs out.
     */
    private Object answer() {
        long end = System.currentTimeMillis() + 15000;
        while (m_Answer.get() == null) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            Sdk.pause();
        }
        return m_Answer.getAndSet(null);
    }

    @Test
    public void loginsSetBindFlagsAndBindHandsBackThePlayersGameData() {
        Activity act = Sdk.start();
        WarriorLogin login = WarriorLogin.getInstance();
        // An unknown login type such as 99 fails through onFailed with code 1001.
        login.login(act, 99, m_LoginCb);
        assertEquals("1001", answer());

        // Opened by a reward link: the login redeems its code for the player.
        act.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("warrior://reward?rewardCode=WELCOME100")));
        // The tourist login runs with the reward-link intent set on the Activity, gives the
        // player's server id, and leaves the Google bind flag false.
        login.login(act, WarriorLoginType.Tourist, m_LoginCb);
        String tourist = ((WarriorLoginUnifyResult) answer()).getServerUserId();
        assertFalse(login.getGoogleBindState());
        long end = System.currentTimeMillis() + 15000;
        // The reward_link analytics event can come after the login answer, so it is polled
        // separately, with its own 15-second limit.
        while (!TDAnalytics.eventNames.contains("reward_link")) {
            assertTrue("no reward_link event", System.currentTimeMillis() < end);
            Sdk.pause();
        }
        // Properties are matched to the event by its index in eventNames. Result 1 and a gem entry
        // in other_info are what the test expects for a redeemed code.
        JSONObject reward = TDAnalytics.eventProperties.get(TDAnalytics.eventNames.indexOf("reward_link"));
        assertEquals(1, reward.optInt("result"));
        assertTrue(reward.optString("other_info").contains("\"gem\""));

        // The save is uploaded through AccountBridge and read back by the older bind, so both work
        // on the same player.
        AccountBridge.uploadGameData("tourist-save");
        Sdk.await("WarriorAccountBridge", 5);
        GoogleSignIn.register("g-old", "old@example.com");
        login.bindThirdAccount(act, WarriorLoginType.Google, new WarriorBindAccountCallback<WarriorBindAccountResult>() {
            @Override
            public void onSuccess(WarriorBindAccountResult result) {
                m_Answer.set(result);
            }

            @Override
            public void onFailed(int step, String code) {
                // A failure carries a step number as well as a code; they are joined into one
                // string so that answer() can return them.
                m_Answer.set(step + ":" + code);
            }
        });
        WarriorBindAccountResult bound = (WarriorBindAccountResult) answer();
        assertEquals(tourist, bound.getUserId());
        assertEquals("tourist-save", bound.getGameData());
        // A successful bind returns the tourist's id and save and sets the Google bind flag.
        assertTrue(login.getGoogleBindState());

        LoginManager.register("fb-old");
        // Facebook and then VK logins on the same device return the tourist's id and set that
        // service's bind flag. The reward-link intent stays set throughout, yet the event count
        // must remain 1.
        login.login(act, WarriorLoginType.Facebook, m_LoginCb);
        assertEquals(tourist, ((WarriorLoginUnifyResult) answer()).getServerUserId());
        assertTrue(login.getFacebookBindState());
        VK.register("vk-old");
        login.login(act, WarriorLoginType.VK, m_LoginCb);
        assertEquals(tourist, ((WarriorLoginUnifyResult) answer()).getServerUserId());
        assertTrue(login.getVKBindState());
        // Each login looks for a reward link; its code is redeemed once.
        assertEquals(1, TDAnalytics.eventNames.stream().filter("reward_link"::equals).count());
    }
}
