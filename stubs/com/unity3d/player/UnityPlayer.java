package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity host's UnityPlayer (Unity itself is not rebuilt here): each message is
 * printed and kept, so the example and the tests can read what Unity would receive.
 */
public class UnityPlayer {
    /** Every message so far, as "gameObject|method|message". */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
        messages.add(gameObject + "|" + method + "|" + message);
    }
}
