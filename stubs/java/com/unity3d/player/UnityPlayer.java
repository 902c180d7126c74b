// Stand-in for the Unity engine's player class (the engine is not part of this project): it prints
// and keeps each message the game would receive, so runs and tests can read them.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    private static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("[Unity] " + line);
    }

    /** What the game received so far, each as "object.method message". */
    public static List<String> sentMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }
}
