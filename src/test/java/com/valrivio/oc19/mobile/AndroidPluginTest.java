/*
 * Checks how AndroidPlugin starts, with and without the storage permission, and how it passes
 * lifecycle events, activity results and key presses to its plug-ins. The tests reach the private
 * plug-in list by reflection and append Recorder plug-ins. Each Recorder writes every call it gets
 * into the shared calls list, and the test then compares that list with the expected order. The
 * static fields read here are set by the activity itself, and PluginHost resets them before each
 * test.
 */
package com.valrivio.oc19.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndroidPluginTest extends PluginHost {
    /**
     * Static so that the static nested Recorder can write to it; it outlives a single test, so the
     * test that uses it clears it first.
     */
    private static final List<String> calls = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private static List<Plugin> plugins(AndroidPlugin activity) throws Exception {
        // mPlugins is private in AndroidPlugin, so the test reads it by reflection; the cast is
        // unchecked, and getDeclaredField throws NoSuchFieldException if no field has this name.
        Field field = AndroidPlugin.class.getDeclaredField("mPlugins");
        field.setAccessible(true);
        return (List<Plugin>) field.get(activity);
    }

    /** Notes each call it gets; it claims KEYCODE_A only. */
    private static class Recorder extends Plugin {
        private final String mName;

        Recorder(String name) {
            mName = name;
        }

        @Override public String GetUnityObjectName() { return mName; }
        @Override public void onStart() { calls.add(mName + " start"); }
        @Override public void onResume() { calls.add(mName + " resume"); }
        @Override public void onPause() { calls.add(mName + " pause"); }
        @Override public void onStop() { calls.add(mName + " stop"); }
        @Override public void onDestroy() { calls.add(mName + " destroy"); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
            calls.add(mName + " result");
        }
        @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
            calls.add(mName + " key");
            return keyCode == KeyEvent.KEYCODE_A;
        }
    }

    @Test
    public void startWithPermissionCreatesPluginsInOrder() throws Exception {
        AndroidPlugin activity = start(true);

        assertTrue(AndroidPlugin.hasPermission);
        assertSame(activity, AndroidPlugin.CurrentActivity);
        assertNotNull(AndroidPlugin.Prefs);
        assertTrue(AndroidPlugin.WebViewPlugin instanceof WebViewPlugin);
        assertTrue(AndroidPlugin.NativeToolsPlugin instanceof NativeToolsPlugin);
        assertTrue(AndroidPlugin.AudioPlugin instanceof AudioPlugin);
        // The three built-in plug-ins sit in the list in this order: Web view, native tools,
        // audio. Plug-ins appended later come after them.
        assertEquals(Arrays.asList(AndroidPlugin.WebViewPlugin, AndroidPlugin.NativeToolsPlugin,
                AndroidPlugin.AudioPlugin), plugins(activity));
        // With the permission, the content view holds one child, the engine's view set in
        // onCreateRest, and no page is open yet.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void startWithoutPermissionRequestsItAndFinishes() {
        AndroidPlugin activity = start(false);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without the permission, the activity asks for it with request code 1 and leaves the
        // plug-in fields empty.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertFalse(AndroidPlugin.hasPermission);
        assertNull(AndroidPlugin.WebViewPlugin);
        assertFalse(activity.isFinishing());
        // The activity was not finishing before this answer, which here is a grant; answering the
        // request is what makes it finish.
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleResultsAndKeysReachEveryPluginInOrder() throws Exception {
        grantStoragePermission();
        // Only create is run here, so the recorders join the list before start and see every later
        // event.
        ActivityController<AndroidPlugin> controller = Robolectric.buildActivity(AndroidPlugin.class).create();
        AndroidPlugin activity = controller.get();
        plugins(activity).add(new Recorder("a"));
        plugins(activity).add(new Recorder("b"));
        // The list is cleared after create and after the additions, so it holds only what start
        // and the later calls produce.
        calls.clear();
        // After create alone the state reads BACKGROUND. Resume moves it to FOREGROUND, pause back
        // to BACKGROUND, and stop plus destroy to NOT_ACTIVE.
        assertEquals(AndroidPlugin.State.BACKGROUND, AndroidPlugin.getState());

        controller.start().resume();
        assertEquals(AndroidPlugin.State.FOREGROUND, AndroidPlugin.getState());
        activity.onActivityResult(7, 0, null);
        // a claims KEYCODE_A and the activity returns true, yet b is still called, as the "a key,
        // b key" pair for each press shows. Neither recorder claims KEYCODE_B, so that press
        // returns false.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_B, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B)));
        controller.pause();
        assertEquals(AndroidPlugin.State.BACKGROUND, AndroidPlugin.getState());
        controller.stop().destroy();
        assertEquals(AndroidPlugin.State.NOT_ACTIVE, AndroidPlugin.getState());
        // Each event reaches a before b, in list order, and start, resume, pause, stop and destroy
        // each appear once per recorder.
        assertEquals("a start, b start, a resume, b resume, a result, b result, a key, b key, a key, b key, "
                + "a pause, b pause, a stop, b stop, a destroy, b destroy", String.join(", ", calls));
    }
}
