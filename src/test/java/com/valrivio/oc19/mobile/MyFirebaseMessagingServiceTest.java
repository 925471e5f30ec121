/*
 * Checks how the push service turns a message's data into a stored notification text and a system
 * notification, and that a new token subscribes to the topic "all". The receive helper writes the
 * user's language into AndroidPlugin.Prefs and hands the service a message. It then reads back the
 * "notification" preference, so Prefs must already exist from start.
 */
package com.valrivio.oc19.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingServiceTest extends PluginHost {

    private static String receive(String language, String... data) {
        // commit, not apply, so the language is written before the service reads it.
        AndroidPlugin.Prefs.edit().putString("language", language).commit();
        Map<String, String> map = new HashMap<>();
        // data holds key, value pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // data[i + 1].
        for (int i = 0; i < data.length; i += 2) {
            map.put(data[i], data[i + 1]);
        }
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("sender", map));
        return AndroidPlugin.Prefs.getString("notification", null);
    }

    @Test
    public void messageIsStoredInTheLanguageAndNotified() {
        start(true);
        // The stored text is the title, a newline, then the value of text_<language>: "Hi" plus
        // "Hallo" for "de".
        assertEquals("Hi\nHallo", receive("de", "title", "Hi", "text_en", "Hello", "text_de", "Hallo"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Default", notification.getChannelId());
        // The notification shows the title alone, not the localized body.
        assertEquals("Hi", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(AndroidPlugin.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void languageFallsBackToEnglish() {
        start(true);
        // Each of these falls back to text_en: "xx" even though text_xx is given, "fr" because its
        // text is empty, and "ru" because it is absent.
        assertEquals("T\nHello", receive("xx", "title", "T", "text_en", "Hello", "text_xx", "Xx"));
        assertEquals("T\nHello", receive("fr", "title", "T", "text_en", "Hello", "text_fr", ""));
        assertEquals("T\nHello", receive("ru", "title", "T", "text_en", "Hello"));
    }

    @Test
    public void newTokenSubscribesToAll() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token");
        // This needs no started activity; the first log line under this tag is the subscription.
        assertEquals("subscribed to all", ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);
    }
}
