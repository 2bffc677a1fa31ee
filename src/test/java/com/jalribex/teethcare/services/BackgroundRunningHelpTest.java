package com.jalribex.teethcare.services;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** J33: the keep-alive service runs in the foreground and loops its silent track once started. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRunningHelpTest {

    @Test
    public void startedItRunsInTheForegroundPlayingItsSilentTrackInALoop() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        BackgroundRunningHelp service = Robolectric.buildService(BackgroundRunningHelp.class).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        for (int i = 0; i < 100 && !(player[0].isPlaying() && player[0].isLooping()); i++) {
            Thread.sleep(20);
        }
        assertTrue(player[0].isPlaying() && player[0].isLooping());
    }
}
