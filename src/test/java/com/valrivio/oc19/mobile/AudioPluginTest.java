/*
 * Checks that the audio plug-in tells the engine whether the music stream is muted or unmuted. It
 * reports once when Init is called and then each time the state flips, polling at the interval
 * given to Init. Volume is set through the test application's AudioManager, and results are read
 * from the "Unity" log through PluginHost.unityMessages.
 */
package com.valrivio.oc19.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AudioPluginTest extends PluginHost {
    private static final String MUTED = "AudioPluginManager Callback sound;muted";
    private static final String UNMUTED = "AudioPluginManager Callback sound;unmuted";

    private static void setMusicVolume(int volume) {
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    private static List<String> awaitMessages(int count) throws InterruptedException {
        // Polls every 20 ms and gives up after 3000 ms, about 150 sleeps, then returns whatever
        // has arrived; the caller's assertEquals then fails on a short list.
        for (int waited = 0; unityMessages().size() < count && waited < 3000; waited += 20) {
            Thread.sleep(20);
        }
        return unityMessages();
    }

    /** A test's watcher must not report into the next test. */
    @After
    public void stopWatcher() {
        // This is null when the test never got as far as starting the activity, since resetStatics
        // clears it before each test.
        if (AndroidPlugin.AudioPlugin != null) {
            AndroidPlugin.AudioPlugin.onDestroy();
        }
    }

    @Test
    public void initReportsTheStateThenEachChange() throws Exception {
        start(true);
        setMusicVolume(5);
        ((AudioPlugin) AndroidPlugin.AudioPlugin).Init("20");
        // Init reports right away: volume 5 gives "unmuted" before any polling happens.
        assertEquals(Collections.singletonList(UNMUTED), unityMessages());

        setMusicVolume(3);
        // Going from 5 to 3 stays unmuted, so 200 ms, ten 20 ms intervals, pass with no new
        // message. Only a change between muted and unmuted is sent.
        Thread.sleep(200);
        assertEquals(1, unityMessages().size());
        setMusicVolume(0);
        assertEquals(Arrays.asList(UNMUTED, MUTED), awaitMessages(2));
        setMusicVolume(4);
        assertEquals(Arrays.asList(UNMUTED, MUTED, UNMUTED), awaitMessages(3));
    }

    @Test
    public void initPollsAtTheGivenInterval() throws Exception {
        start(true);
        setMusicVolume(0);
        ((AudioPlugin) AndroidPlugin.AudioPlugin).Init("100000");
        Thread.sleep(300);
        setMusicVolume(5);
        Thread.sleep(1500);
        // With "100000" as the interval, the rise from 0 to 5 is not reported within the 1.8 s the
        // test sleeps, so the first "muted" is the only message.
        assertEquals(Collections.singletonList(MUTED), unityMessages());
    }

    @Test
    public void nonNumericIntervalThrowsBeforeAnyMessage() {
        start(true);
        // The interval string is parsed before anything is sent, so "fast" throws
        // NumberFormatException and the log stays empty.
        assertThrows(NumberFormatException.class, () -> ((AudioPlugin) AndroidPlugin.AudioPlugin).Init("fast"));
        assertTrue(unityMessages().isEmpty());
    }
}
