/*
 * Shared base for the tests. It runs each test under Robolectric and clears AndroidPlugin's static
 * fields before it. It also starts the activity with or without the storage permission and
 * collects what was sent to the engine from the "Unity" log tag.
 */
package com.valrivio.oc19.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts AndroidPlugin as Android does and reads what the engine receives from the log. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginHost {
    @Before
    public void resetStatics() {
        // These fields are static, so without this a value set in one test would still be there in
        // the next. isLogEnabled starts as true, so errors are logged unless a test turns logging
        // off.
        AndroidPlugin.hasPermission = false;
        AndroidPlugin.isLogEnabled = true;
        AndroidPlugin.WebViewPlugin = null;
        AndroidPlugin.NativeToolsPlugin = null;
        AndroidPlugin.AudioPlugin = null;
    }

    static void grantStoragePermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static AndroidPlugin start(boolean granted) {
        if (granted) {
            // The permission is granted before setupActivity, so the activity's permission check
            // during creation sees it.
            grantStoragePermission();
        }
        return Robolectric.setupActivity(AndroidPlugin.class);
    }

    /** "object method message" lines that UnityPlayer.UnitySendMessage received. */
    static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        // Lines come back in the order they were logged, each in the form
        // UnityPlayer.UnitySendMessage writes.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
