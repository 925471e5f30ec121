/*
 * Checks the native tools plug-in's memory reports and its log switch. ShadowMemoryDebug replaces
 * Debug.getMemoryInfo so that the nine fields read back as 1 to 9 in a fixed order. That makes the
 * plug-in's output exact.
 */
package com.valrivio.oc19.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Debug;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@Config(shadows = NativeToolsPluginTest.ShadowMemoryDebug.class)
public class NativeToolsPluginTest extends PluginHost {

    /** The device's memory figures, given here as the numbers 1 to 9. */
    @Implements(Debug.class)
    public static class ShadowMemoryDebug {
        @Implementation
        protected static void getMemoryInfo(Debug.MemoryInfo info) {
            info.dalvikPrivateDirty = 1;
            info.dalvikSharedDirty = 2;
            info.dalvikPss = 3;
            info.nativePrivateDirty = 4;
            info.nativeSharedDirty = 5;
            info.nativePss = 6;
            info.otherPrivateDirty = 7;
            info.otherSharedDirty = 8;
            info.otherPss = 9;
        }
    }

    @Test
    public void totalMemoryIsThePssSum() {
        start(true);
        // Only the three Pss fields are added: dalvikPss 3 + nativePss 6 + otherPss 9 = 18, and
        // the dirty figures are left out.
        assertEquals("18", ((NativeToolsPlugin) AndroidPlugin.NativeToolsPlugin).GetTotalMemoryConsumption());
    }

    @Test
    public void memoryInfoListsTheNinePairs() {
        start(true);
        // The report is name=value pairs joined by commas with no spaces, in the order dalvik,
        // native, other.
        assertEquals("dalvikPrivateDirty=1,dalvikSharedDirty=2,dalvikPss=3,nativePrivateDirty=4,"
                        + "nativeSharedDirty=5,nativePss=6,otherPrivateDirty=7,otherSharedDirty=8,otherPss=9",
                ((NativeToolsPlugin) AndroidPlugin.NativeToolsPlugin).GetMemoryInfo());
    }

    @Test
    public void enableLogSwitchesEveryPluginsLogging() {
        start(true);
        NativeToolsPlugin tools = (NativeToolsPlugin) AndroidPlugin.NativeToolsPlugin;
        // Only "1" turns logging on, and "true" turns it off. PluginHost sets the flag to true
        // before each test, so the false seen here comes from this call.
        tools.EnableLog("true");
        assertFalse(AndroidPlugin.isLogEnabled);
        // logError is static on Plugin, so this one flag silences or shows errors for any
        // plug-in's tag.
        Plugin.logError("Audio", "hidden");
        assertTrue(ShadowLog.getLogsForTag("Audio").isEmpty());

        tools.EnableLog("1");
        assertTrue(AndroidPlugin.isLogEnabled);
        Plugin.logError("Audio", "shown");
        assertEquals("shown", ShadowLog.getLogsForTag("Audio").get(0).msg);
    }
}
