/*
 * Hosts the Unity player and passes each activity lifecycle callback, activity result and key
 * press on to the plugins it creates. It exposes the activity, its preferences and a coarse
 * foreground/background state through static fields that the plugins read. Plugins are built in
 * onCreate only when write access to external storage is already granted. Otherwise the permission
 * is requested and the plugin list stays empty, so every forwarding loop does nothing.
 */
package com.valrivio.oc19.mobile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

public class AndroidPlugin extends UnityPlayerActivity {
    /**
     * Set in onCreate and used by the plugins as a Context and for runOnUiThread; null until the
     * first onCreate.
     */
    public static Activity CurrentActivity;
    public static SharedPreferences Prefs;

    /**
     * Read by the Plugin log helpers on every call; NativeToolsPlugin.EnableLog switches it at
     * runtime.
     */
    public static boolean isLogEnabled = true;
    public static boolean hasPermission = false;

    public static Plugin WebViewPlugin;
    public static Plugin NativeToolsPlugin;
    public static Plugin AudioPlugin;
    private ArrayList<Plugin> mPlugins;

    public enum State {
        FOREGROUND,
        BACKGROUND,
        NOT_ACTIVE
    }
    /**
     * Moves from NOT_ACTIVE to BACKGROUND on create, to FOREGROUND on resume, back to BACKGROUND
     * on pause and to NOT_ACTIVE on destroy; it is static so getState needs no instance.
     */
    private static State mState = State.NOT_ACTIVE;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The activity finishes whatever the user answered, because neither grantResults nor the
        // request code 1 is read here.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mState = State.BACKGROUND;
        CurrentActivity = this;
        Prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // Created before the permission check so the lifecycle loops can iterate it even when no
        // plugin is added.
        mPlugins = new ArrayList<Plugin>();

        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
        else {
            hasPermission = true;
            onCreateRest();

            WebViewPlugin = new WebViewPlugin();
            mPlugins.add(WebViewPlugin);
            NativeToolsPlugin = new NativeToolsPlugin();
            mPlugins.add(NativeToolsPlugin);
            AudioPlugin = new AudioPlugin();
            mPlugins.add(AudioPlugin);
        }
    }

    @Override
    public void onDestroy() {
        mState = State.NOT_ACTIVE;
        for (Plugin plugin : mPlugins) {
            plugin.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mState = State.FOREGROUND;
        for (Plugin plugin : mPlugins) {
            plugin.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mState = State.BACKGROUND;
        for (Plugin plugin : mPlugins) {
            plugin.onPause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (Plugin plugin : mPlugins) {
            plugin.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (Plugin plugin : mPlugins) {
            plugin.onStop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Plugin plugin : mPlugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isProcessed = false;
        // Every plugin sees the key even after another has handled it, and the activity's own
        // handling runs only when none returned true, because || short-circuits.
        for (Plugin plugin : mPlugins) {
            if (plugin.onKeyDown(keyCode, event)) {
                isProcessed = true;
            }
        }
        return isProcessed || super.onKeyDown(keyCode, event);
    }

    public static State getState() {
        return mState;
    }
}
