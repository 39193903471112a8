/*
 * Tests RedeemCodeBridge.requestRedeemCodeReward for a logged-in player. A known code answers with
 * message 27, whose data field is a JSON array of items. A used code answers with 28 and code
 * 3002, and an unknown code with 28 and 3001.
 */
package com.sdk.game;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class RedeemCodeBridgeTest {
    private static final String UNITY = "WarriorRedeemCodeBridge";

    /**
     * Waiting for login message 1 makes sure the session exists before any redeem request is sent.
     */
    private static void startLoggedIn() {
        Sdk.start();
        AccountBridge.login();
        Sdk.await("WarriorAccountBridge", 1);
    }

    @Test
    public void knownCodeGivesItsItems() {
        startLoggedIn();
        RedeemCodeBridge.requestRedeemCodeReward("SPRING2026");
        // The items reach Unity as JSON text inside the message.
        JSONArray items = JSON.parseArray(Sdk.await(UNITY, 27).getString("data"));
        assertEquals(2, items.size());
        assertEquals("coin", items.getJSONObject(0).getString("code"));
        assertEquals(500, items.getJSONObject(0).getIntValue("num"));
        assertEquals("hint", items.getJSONObject(1).getString("code"));
        assertEquals(3, items.getJSONObject(1).getIntValue("num"));
    }

    @Test
    public void usedOrUnknownCodeFails() {
        startLoggedIn();
        RedeemCodeBridge.requestRedeemCodeReward("WELCOME100");
        Sdk.await(UNITY, 27);
        // The first redeem of WELCOME100 has just succeeded, so the same player's second attempt
        // gets 3002, while a code the server does not know gets 3001.
        RedeemCodeBridge.requestRedeemCodeReward("WELCOME100");
        assertEquals("3002", Sdk.await(UNITY, 28).getString("code"));
        RedeemCodeBridge.requestRedeemCodeReward("NO-SUCH-CODE");
        assertEquals("3001", Sdk.await(UNITY, 28).getString("code"));
    }
}
