/*
 * Calls AccountBridge after the SDK was set up with WarriorSDKBridgeCore.initSDK on a bare
 * Activity, with no game server answering. Bind fails with code 1000, and login and every
 * game-data call fail with 1003. The country code still arrives, taken from the device's default
 * Locale.
 */
package com.sdk.game;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.sdk.WarriorSDKBridgeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import testsupport.Sdk;

/** The game server is not started here: nothing answers at its address. */
@RunWith(RobolectricTestRunner.class)
public class AccountBridgeOfflineTest {
    private static final String UNITY = "WarriorAccountBridge";

    @Test
    public void withoutTheGameServerAccountCallsFailAndTheCountryComesFromTheDevice() {
        // initSDK is called directly instead of Sdk.start.
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        WarriorSDKBridgeCore.initSDK(act);

        AccountBridge.bindAccount("google");
        assertEquals("1000", Sdk.await(UNITY, 4).getString("code"));
        AccountBridge.login();
        assertEquals("1003", Sdk.await(UNITY, 2).getString("code"));
        AccountBridge.uploadGameData("save");
        assertEquals("1003", Sdk.await(UNITY, 6).getString("code"));
        AccountBridge.getGameData();
        assertEquals("1003", Sdk.await(UNITY, 8).getString("code"));
        AccountBridge.deleteGameData();
        assertEquals("1003", Sdk.await(UNITY, 10).getString("code"));

        // With no server, the code equals the default Locale's country, which is an empty string
        // if that Locale names no country.
        AccountBridge.getCountryCode();
        assertEquals(Locale.getDefault().getCountry(), Sdk.await(UNITY, 101).getString("code"));
    }
}
