// Stand-in for the game engine's player. UnitySendMessage hands a message to the engine's scripts;
// this stand-in writes it to the Android log under the tag "Unity" instead.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + " " + methodName + " " + message);
    }
}
