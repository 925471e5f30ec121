package com.valrivio.oc19.mobile;

import android.content.Context;
import android.media.AudioManager;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlugin extends Plugin {
    private static final String TAG = "AndroidPlugin";

    private Timer mUpdateTimer;
    private boolean mIsMuted = false;

    @Override
    public String GetUnityObjectName() {
        return "AudioPluginManager";
    }

    /**
     * parseInt throws NumberFormatException on a non-numeric interval, so bad input fails before
     * any message or timer. The parsed interval is the polling period in ms.
     */
    public void Init(String updateInterval) {
        int interval = Integer.parseInt(updateInterval);
        AudioManager audioManager = (AudioManager) AndroidPlugin.CurrentActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Muted means the music stream volume is exactly 0. Unity gets the starting state once
        // here, and after that only changes.
        mIsMuted = (currentVolume == 0);
        logInfo(TAG, "sound muted = " + mIsMuted);

        if (mIsMuted) {
            UnitySendMessage("sound;muted");
        }
        else {
            UnitySendMessage("sound;unmuted");
        }

        // A second Init replaces the running watcher instead of adding another.
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
        }
        mUpdateTimer = new Timer();
        // The first check runs at once (delay 0), then every interval on the Timer's own thread,
        // not the UI thread.
        mUpdateTimer.scheduleAtFixedRate(new UpdateTask(), 0, interval);
    }

    @Override
    public void onDestroy() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
        }
    }

    class UpdateTask extends TimerTask {
        public void run() {
            AudioManager audioManager = (AudioManager) AndroidPlugin.CurrentActivity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            boolean isMuted = (currentVolume == 0);
            // A message goes out only on a change between muted and unmuted, not on every tick.
            if (isMuted != mIsMuted) {
                mIsMuted = isMuted;
                if (mIsMuted) {
                    UnitySendMessage("sound;muted");
                }
                else {
                    UnitySendMessage("sound;unmuted");
                }
            }
        }
    }

}
