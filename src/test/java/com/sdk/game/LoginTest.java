/*
 * Checks that AccountBridge.login answers with message 1 carrying a non-empty userId, uuid and
 * serverTime, and that a second login on the same device returns the same userId. It also checks
 * that two logins issued back to back each get their own reply.
 */
package com.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void loginGivesTheServersPlayerAndTheSamePlayerComesBack() {
        Sdk.start();
        AccountBridge.login();
        JSONObject first = Sdk.await("WarriorAccountBridge", 1);
        assertFalse(first.getString("userId").isEmpty());
        assertFalse(first.getString("uuid").isEmpty());
        assertFalse(first.getString("serverTime").isEmpty());

        AccountBridge.login();
        JSONObject second = Sdk.await("WarriorAccountBridge", 1);
        assertEquals(first.getString("userId"), second.getString("userId"));

        // Two logins before the first reply: each one is answered.
        AccountBridge.login();
        // Two awaits, one per call: if the two requests shared a single reply, the second await
        // would not be satisfied.
        AccountBridge.login();
        Sdk.await("WarriorAccountBridge", 1);
        Sdk.await("WarriorAccountBridge", 1);
    }
}
