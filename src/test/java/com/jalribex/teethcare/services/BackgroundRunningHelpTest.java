/*
 * Tests of BackgroundRunningHelp, the keep-alive service. One test opens MainActivity through
 * Phone and takes the service the screen started. The other builds the service alone with
 * Robolectric. Both read the service shadow's last foreground notification.
 */
package com.jalribex.teethcare.services;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;

import com.jalribex.teethcare.MainActivity;
import com.jalribex.teethcare.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** J33: the main screen starts the keep-alive service, which runs in the foreground looping its silent track. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRunningHelpTest {

    @Test
    public void theMainScreenStartsItInTheForegroundPlayingItsSilentTrackInALoop() throws Exception {
        MediaPlayer[] player = new MediaPlayer[1];
        // The listener captures the MediaPlayer the service creates, since the test has no other
        // handle on it; the one-slot array lets the lambda assign it.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        Phone phone = Phone.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        BackgroundRunningHelp service = phone.service(BackgroundRunningHelp.class);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Polls up to 100 times at 20 ms, about two seconds, and stops early once the player is
        // both playing and looping, since playback may start after the screen has opened.
        for (int i = 0; i < 100 && !(player[0].isPlaying() && player[0].isLooping()); i++) {
            Thread.sleep(20);
        }
        assertTrue(player[0].isPlaying() && player[0].isLooping());
    }

    /** Its foreground notification has a channel, which Android 8.0 and later require. */
    @Test
    public void itsForegroundNotificationHasAChannel() {
        BackgroundRunningHelp service = Robolectric.buildService(BackgroundRunningHelp.class).create().get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertNotNull(shown.getChannelId());
        // The id alone is not enough: the channel must also be registered with the
        // NotificationManager, or this lookup gives null.
        assertNotNull(service.getSystemService(NotificationManager.class).getNotificationChannel(shown.getChannelId()));
    }
}
