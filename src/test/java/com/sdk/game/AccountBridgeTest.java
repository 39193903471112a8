/*
 * Runs AccountBridge against the game server: login, binding of google, facebook and vk accounts,
 * cloud game data, and the country code. Each call is followed by Sdk.await on the Unity receiver
 * name and the message id that the call answers with. The bind test changes ANDROID_ID and clears
 * the WarriorLoginPref preferences to get a second player, then uses the already bound Google
 * account to get the first one back.
 */
package com.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.vk.api.sdk.VK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class AccountBridgeTest {
    private static final String UNITY = "WarriorAccountBridge";

    /**
     * Logs in and returns the userId from message 1; on an unchanged device and preferences, later
     * calls return the same id.
     */
    private static String login() {
        AccountBridge.login();
        return Sdk.await(UNITY, 1).getString("userId");
    }

    @Test
    public void bindAccountBindsEachServiceAndHandsBackAnAlreadyBoundPlayer() {
        Activity act = Sdk.start();
        String playerA = login();
        AccountBridge.uploadGameData("save-A");
        Sdk.await(UNITY, 5);

        // Registers the account that each sign-in service yields. Each bind reply must echo that
        // account id together with the logged-in player, its last upload and a non-empty uuid and
        // serverTime.
        GoogleSignIn.register("g-1", "a@example.com");
        LoginManager.register("fb-1");
        VK.register("vk-1");
        String[][] binds = {{"google", "g-1"}, {"facebook", "fb-1"}, {"vk", "vk-1"}};
        for (String[] bind : binds) {
            AccountBridge.bindAccount(bind[0]);
            JSONObject bound = Sdk.await(UNITY, 3);
            assertEquals(playerA, bound.getString("userId"));
            assertEquals(bind[0], bound.getString("accountType"));
            assertEquals(bind[1], bound.getString("accountId"));
            assertEquals("save-A", bound.getString("gameData"));
            assertFalse(bound.getString("uuid").isEmpty());
            assertFalse(bound.getString("serverTime").isEmpty());
        }

        // A new device and a fresh install make a new player, until its Google account brings back A.
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "second-device");
        // commit writes synchronously, so the preferences are already empty when the next login
        // reads them.
        act.getSharedPreferences("WarriorLoginPref", 0).edit().clear().commit();
        assertNotEquals(playerA, login());
        // Binding the Google account that is already bound to A answers with A's userId and save
        // rather than the new player's, and the next login then returns A.
        AccountBridge.bindAccount("google");
        JSONObject back = Sdk.await(UNITY, 3);
        assertEquals(playerA, back.getString("userId"));
        assertEquals("save-A", back.getString("gameData"));
        assertEquals(playerA, login());
    }

    @Test
    public void bindAccountFailsOnCancelledSignInOrUnknownType() {
        Sdk.start();
        // Registering null makes each sign-in end without an account, which bind reports as code
        // 1004; a type the bridge does not handle, such as steam, gives 1001 instead.
        GoogleSignIn.register(null, null);
        LoginManager.register(null);
        VK.register(null);
        for (String type : new String[] {"google", "facebook", "vk"}) {
            AccountBridge.bindAccount(type);
            assertEquals("1004", Sdk.await(UNITY, 4).getString("code"));
        }
        AccountBridge.bindAccount("steam");
        assertEquals("1001", Sdk.await(UNITY, 4).getString("code"));
    }

    @Test
    public void gameDataKeepsTheLastUploadUntilDeleted() {
        Sdk.start();
        login();
        // Each upload replaces the previous one, so the read returns only level 4. After delete,
        // the read answers an empty string rather than leaving the field out.
        AccountBridge.uploadGameData("{\"level\":3}");
        Sdk.await(UNITY, 5);
        AccountBridge.uploadGameData("{\"level\":4}");
        Sdk.await(UNITY, 5);
        AccountBridge.getGameData();
        assertEquals("{\"level\":4}", Sdk.await(UNITY, 7).getString("gameData"));

        AccountBridge.deleteGameData();
        Sdk.await(UNITY, 9);
        AccountBridge.getGameData();
        assertEquals("", Sdk.await(UNITY, 7).getString("gameData"));
    }

    @Test
    public void countryCodeIsTheServersRegionForTheLocale() {
        Sdk.start();
        Locale before = Locale.getDefault();
        // The code comes from the server's region for the default Locale, so pt-BR gives BR. The
        // finally block restores the JVM-wide default so that later tests keep their Locale.
        Locale.setDefault(new Locale("pt", "BR"));
        try {
            AccountBridge.getCountryCode();
            assertEquals("BR", Sdk.await(UNITY, 101).getString("code"));
        } finally {
            Locale.setDefault(before);
        }
    }
}
