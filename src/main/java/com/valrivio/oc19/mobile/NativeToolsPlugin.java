/*
 * Gives Unity memory figures read from Debug.MemoryInfo and a switch for the shared logging flag.
 */
package com.valrivio.oc19.mobile;

import android.os.Debug;

public class NativeToolsPlugin extends Plugin {

    @Override
    public String GetUnityObjectName() {
        return "NativeToolsPluginManager";
    }

    public String GetTotalMemoryConsumption() {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        // Sums the three PSS values, which Debug.MemoryInfo reports in kilobytes; for example
        // 12000 + 30000 + 8000 returns "50000".
        return "" + (info.dalvikPss + info.nativePss + info.otherPss);
    }

    public void EnableLog(String enable) {
        // Only the exact string "1" turns logging on; "true" or "0" turn it off, and a null
        // argument throws.
        AndroidPlugin.isLogEnabled = enable.equals("1");
        logInfo("NativeToolsPlugin", "log enabled = " + AndroidPlugin.isLogEnabled);
    }

    public String GetMemoryInfo() {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        // Nine key=value pairs separated by commas, always in this fixed order.
        return "dalvikPrivateDirty=" + info.dalvikPrivateDirty
                + ",dalvikSharedDirty=" + info.dalvikSharedDirty
                + ",dalvikPss=" + info.dalvikPss
                + ",nativePrivateDirty=" + info.nativePrivateDirty
                + ",nativeSharedDirty=" + info.nativeSharedDirty
                + ",nativePss=" + info.nativePss
                + ",otherPrivateDirty=" + info.otherPrivateDirty
                + ",otherSharedDirty=" + info.otherSharedDirty
                + ",otherPss=" + info.otherPss;
    }
}
