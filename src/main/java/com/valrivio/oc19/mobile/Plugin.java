/*
 * Base class for the native plugins. AndroidPlugin calls its empty lifecycle hooks, subclasses
 * override the ones they need, and UnitySendMessage routes a message to the Unity object that each
 * subclass names. The static log helpers print only while AndroidPlugin.isLogEnabled is true.
 */
package com.valrivio.oc19.mobile;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public abstract class Plugin {
    protected List<String> mUnityMessages;

    public void onDestroy() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public abstract String GetUnityObjectName();

    public static void logWarning(String tag, String message) {
        if (AndroidPlugin.isLogEnabled) {
            Log.w(tag, message);
        }
    }

    public static void logInfo(String tag, String message) {
        if (AndroidPlugin.isLogEnabled) {
            Log.i(tag, message);
        }
    }

    public static void logError(String tag, String message) {
        if (AndroidPlugin.isLogEnabled) {
            Log.e(tag, message);
        }
    }

    /**
     * Returning true tells AndroidPlugin the key was handled, which keeps the activity's default
     * key handling from running.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    protected void AddUnityMessage(String message) {
        logInfo("Plugin", "adding unity message: " + message);
        // The list is created on the first message, so it stays null until then.
        if (mUnityMessages == null) {
            mUnityMessages = new ArrayList<String>();
        }
        mUnityMessages.add(message);
    }

    protected void UnitySendMessage(String message) {
        logInfo("Plugin", "sending unity message: " + message + " " + GetUnityObjectName());
        // Always calls the "Callback" method on the Unity object named by the subclass, with the
        // message as its only argument.
        UnityPlayer.UnitySendMessage(GetUnityObjectName(), "Callback", message);
    }
}
