/*
 * Sets up the SDK and reads its replies for the tests. start brings up the game server and the
 * SDK, then polls until the dynamic settings arrive. await polls UnityPlayer.messages for one
 * reply, and pause is the step both loops repeat between checks.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sdk.WarriorSDKBridgeCore;
import com.talviria.gameServer.core.WarriorGameServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;

import standin.GameServerStandIn;

/**
 * Plays Unity's part for the tests: starts the stand-in game server, an Activity, the SDK, and
 * reads what the SDK sends back to Unity.
 */
public final class Sdk {
    /**
     * A shared deadline of 15 seconds for both start and await.
     */
    private static final long TIMEOUT_MS = 15000;

    /** Starts the server and the SDK on a new HostActivity, and waits for the dynamic settings. */
    public static Activity start() {
        GameServerStandIn.start();
        Activity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        WarriorSDKBridgeCore.initSDK(activity);
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!WarriorGameServer.getInstance().isRequestDynamicFinish()) {
            if (System.currentTimeMillis() > end) fail("no dynamic settings from the game server");
            pause();
        }
        return activity;
    }

    /** Waits for, takes and parses the next message to gameObject with that msgType. */
    public static JSONObject await(String gameObject, int msgType) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            for (String line : UnityPlayer.messages) {
                // A line is gameObject|…|json; the limit of 3 keeps any '|' inside the JSON in
                // parts[2], and the middle part is not read.
                String[] parts = line.split("\\|", 3);
                JSONObject msg = JSON.parseObject(parts[2]);
                if (parts[0].equals(gameObject) && msg.getIntValue("msgType") == msgType) {
                    // Only the first match is removed and returned; other messages stay, in order,
                    // for later awaits.
                    UnityPlayer.messages.remove(line);
                    return msg;
                }
            }
            pause();
        }
        fail("no msgType " + msgType + " to " + gameObject + "; got " + UnityPlayer.messages);
        // Never reached, because fail throws; the compiler still needs a return.
        return null;
    }

    /** Runs what waits on the main thread, then lets the worker thread go on. */
    public static void pause() {
        // Runs every task already queued on the main looper, then sleeps 20 ms for background
        // threads; an interrupt is flagged again rather than swallowed.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
