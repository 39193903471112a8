/*
 * A single test in which every call waits for the SDK's answer before the next call is made.
 */
package example;

import com.sdk.game.AccountBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Sdk;

/**
 * The start: plays Unity's part, and no more, under Robolectric. It starts the stand-in game
 * server and the SDK on an activity that forwards to WarriorEnjoyPay as Unity's does, logs in,
 * uploads and reads back game data; UnityPlayer prints every message the SDK sends to Unity.
 * Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        Sdk.start();
        AccountBridge.login();
        // Each await fails after 15 seconds without that msgType to WarriorAccountBridge; 1, 5 and
        // 7 are the types expected after login, upload and read.
        Sdk.await("WarriorAccountBridge", 1);
        AccountBridge.uploadGameData("{\"level\":3}");
        Sdk.await("WarriorAccountBridge", 5);
        AccountBridge.getGameData();
        Sdk.await("WarriorAccountBridge", 7);
    }
}
