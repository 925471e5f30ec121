/*
 * Drives the plug-ins the way the engine would and prints each result, with no assertions. It
 * opens a page and closes it with Back, reads the memory figures, switches logging on and starts
 * the audio watcher. It then delivers a German push message and a new token, and finally prints
 * the "Unity" and "FirebaseMessaging" log lines these steps produced.
 */
package com.valrivio.oc19.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The start: does the engine's part. Android starts AndroidPlugin with the storage permission held,
 * the engine's scripts call the plug-ins by name, and a push message arrives. Run it with
 * mvn test -Dtest=UnityHostExample
 */
public class UnityHostExample extends PluginHost {
    @Test
    public void run() throws Exception {
        AndroidPlugin activity = start(true);
        System.out.println("plug-ins: " + AndroidPlugin.WebViewPlugin.GetUnityObjectName() + ", "
                + AndroidPlugin.NativeToolsPlugin.GetUnityObjectName() + ", "
                + AndroidPlugin.AudioPlugin.GetUnityObjectName() + "; state " + AndroidPlugin.getState());

        ((WebViewPlugin) AndroidPlugin.WebViewPlugin).Open("https://example.com/");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 0 of the content view is the engine's view and child 1 is the page container that
        // Open added; the WebView is the container's first child.
        WebView page = (WebView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        System.out.println("Open: web view loading " + shadowOf(page).getLastLoadedUrl());
        // With a page open, Back is claimed and closes the page, which sends the close callback
        // printed at the end.
        System.out.println("Back claimed: " + activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        NativeToolsPlugin tools = (NativeToolsPlugin) AndroidPlugin.NativeToolsPlugin;
        System.out.println("GetTotalMemoryConsumption: " + tools.GetTotalMemoryConsumption());
        System.out.println("GetMemoryInfo: " + tools.GetMemoryInfo());
        tools.EnableLog("1");
        System.out.println("EnableLog(\"1\"): isLogEnabled " + AndroidPlugin.isLogEnabled);
        ((AudioPlugin) AndroidPlugin.AudioPlugin).Init("1000");

        AndroidPlugin.Prefs.edit().putString("language", "de").commit();
        Map<String, String> data = new HashMap<>();
        data.put("title", "Neue Challenge");
        data.put("text_en", "A new challenge is open");
        data.put("text_de", "Eine neue Challenge ist offen");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage("/topics/all", data));
        // By the language rule, this prints the title, a newline and the text_de value.
        System.out.println("notification: " + AndroidPlugin.Prefs.getString("notification", null));
        service.onNewToken("token");

        // Goes through the whole log once, keeping its order, so the lines appear in the sequence
        // the steps ran.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("Unity") || item.tag.equals("FirebaseMessaging")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
