/*
 * Receives Firebase push messages and picks the text for the language saved in the app's
 * preferences. It stores title plus text in those preferences under "notification" and posts a
 * system notification that opens AndroidPlugin. A new registration token only triggers a
 * subscription to the "all" topic.
 */
package com.valrivio.oc19.mobile;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "Firebase";

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "onNewToken");
        // Runs for every new token, so the topic subscription is renewed whenever the token
        // changes.
        FirebaseMessaging.getInstance().subscribeToTopic("all");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived: " + remoteMessage.getFrom());

        // Same preferences file as AndroidPlugin.Prefs (package name, private mode), so both see
        // the same values.
        SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        String text;
        // Any language code outside the five cases, or a missing one, takes the default branch;
        // for example "pt" reads "text_en".
        switch (preferences.getString("language", "en")) {
            case "de":
                text = remoteMessage.getData().get("text_de");
                break;
            case "es":
                text = remoteMessage.getData().get("text_es");
                break;
            case "fr":
                text = remoteMessage.getData().get("text_fr");
                break;
            case "it":
                text = remoteMessage.getData().get("text_it");
                break;
            case "ru":
                text = remoteMessage.getData().get("text_ru");
                break;
            default:
                text = remoteMessage.getData().get("text_en");
                break;
        }

        // A chosen language with no text or empty text falls back to English: "ru" with no
        // "text_ru" key ends up with "text_en", which may itself be null.
        if ((text == null) || text.isEmpty()) {
            text = remoteMessage.getData().get("text_en");
        }

        // A missing title or text is joined in as the string "null" by Java string concatenation.
        String totalText = remoteMessage.getData().get("title") + "\n" + text;
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putString("notification", totalText);
        // commit writes synchronously, so the stored text is in place before the notification can
        // be tapped.
        prefEditor.commit();
        Log.d(TAG, preferences.getString("notification", ""));

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(this, AndroidPlugin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP clears any activities above an existing AndroidPlugin, and FLAG_ONE_SHOT lets
        // this pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        // The notification shows only the title; the combined title and text is available only
        // through the "notification" preference.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "Default")
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setColor(ContextCompat.getColor(this, R.color.colorNotification))
                        .setContentTitle("Offline Challenge 19")
                        .setContentText(remoteMessage.getData().get("title"))
                        .setSound(defaultSoundUri)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // With no notification manager nothing is shown, though the preference has already been
        // written.
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not add a second one, so running
                // this for every message does not pile up channels.
                NotificationChannel channel = new NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            // The fixed id 0 makes each new message replace the previous notification instead of
            // adding another.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }
}
