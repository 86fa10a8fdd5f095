/*
 * Checks StreamService against Robolectric's media player, notification and audio shadows. Each
 * test starts with the main stream already prepared and playing, and then drives the service by
 * calling onStartCommand directly with the intents its notification buttons or screens would send.
 * State is read in three ways: the static StreamService.isPlaying, the private mediaPlayer field,
 * and the play icon in the posted notification. The service is destroyed after each test.
 */
package fm.teos.radio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fm.teos.radio.Host;
import fm.teos.radio.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StreamServiceTest {

    private static final String URL = "http://203.0.113.10:8002/;stream.mp3";
    /**
     * The id the tests look up the service's notification by.
     */
    private static final int NOTIFICATION_ID = 19091988;

    private ServiceController<StreamService> controller;
    private StreamService service;

    @Before
    public void play() {
        // Registers 250000 ms of media for URL; starting the command and idling through the
        // preparation time leaves the stream playing before each test.
        controller = Host.serve(new Intent(RuntimeEnvironment.getApplication(), StreamService.class)
                .putExtra("url", URL), 250000);
        service = controller.get();
        assertTrue(StreamService.isPlaying(URL));
    }

    @After
    public void destroy() {
        controller.destroy();
    }

    /**
     * Calls the service directly rather than through the context, then idles the main looper so
     * that work it posted, such as a notification update, has run.
     */
    private void send(Intent intent) {
        service.onStartCommand(intent, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MediaPlayer player() {
        // Read by reflection because the field is private; null means the service has released its
        // player.
        return ReflectionHelpers.getField(service, "mediaPlayer");
    }

    private NotificationManager notifications() {
        return (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The resource that the notification's play button shows. */
    private int playIcon() {
        // Inflates the notification's RemoteViews into a throwaway FrameLayout to read which
        // drawable resource the button shows.
        ImageView button = (ImageView) shadowOf(notifications()).getNotification(NOTIFICATION_ID).contentView
                .apply(service, new FrameLayout(service)).findViewById(R.id.notificationPlayButton);
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void notificationButtonsReachTheService() throws Exception {
        assertEquals(R.drawable.panel_pause, playIcon());
        for (String action : new String[]{StreamService.ACTION_PLAY, "fm.teos.radio.service.action.stop",
                "fm.teos.radio.service.action.close"}) {
            // FLAG_NO_CREATE returns null unless a matching PendingIntent already exists, so a
            // non-null result shows that the service built one for this action with request code
            // 19071990.
            PendingIntent button = PendingIntent.getService(service, 19071990, new Intent(action),
                    PendingIntent.FLAG_NO_CREATE);
            assertNotNull(action, button);
            Intent sent = shadowOf(button).getSavedIntent();
            // The saved intent must resolve to StreamService, or a tap on that notification button
            // would reach no service.
            assertEquals(StreamService.class.getName(),
                    service.getPackageManager().resolveService(sent, 0).serviceInfo.name);
        }
    }

    @Test
    public void sameUrlPausesAndResumes() {
        // The same url sent a second time pauses the stream and a third time resumes it, and the
        // notification icon follows each change.
        Intent again = new Intent(service, StreamService.class).putExtra("url", URL);
        send(again);
        assertFalse(StreamService.isPlaying(URL));
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.panel_play, playIcon());
        send(again);
        assertTrue(StreamService.isPlaying(URL));
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.panel_pause, playIcon());
    }

    @Test
    public void stopReleasesAndPlayConnectsAgain() {
        send(new Intent("fm.teos.radio.service.action.stop"));
        assertFalse(StreamService.isPlaying(URL));
        assertNull(player());
        assertEquals(R.drawable.panel_play, playIcon());

        // After a stop the player is null, so this play has to create a new player and connect
        // again.
        send(new Intent(StreamService.ACTION_PLAY));
        // A second tap while the stream still connects must not start the unprepared player,
        // which a device's player, as this one now, takes as an error.
        shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        send(new Intent(StreamService.ACTION_PLAY));
        // The stream plays only after the preparation time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.PREPARATION_MS));
        assertTrue(StreamService.isPlaying(URL));
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.panel_pause, playIcon());
    }

    @Test
    public void seekGoesToThatPercentAndProgressFollows() {
        // 40 percent of 250000 ms is 100000 ms.
        send(new Intent(StreamService.ACTION_SEEK).putExtra("position", 40));
        assertEquals(100000, player().getCurrentPosition());
        // After one second of playback the position is 101000 ms; 101000 / 250000 is 40.4 percent,
        // reported as 40.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(101000, StreamService.getCurrentPos());
        assertEquals(40, StreamService.getPlayerProgress());
    }

    @Test
    public void closeRemovesTheNotificationAndStops() {
        send(new Intent("fm.teos.radio.service.action.close"));
        // Close both cancels the notification and stops the service from within.
        assertNull(shadowOf(notifications()).getNotification(NOTIFICATION_ID));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void errorSaysSoAndStops() {
        // A player error shows the network error toast, leaves the stream not playing and shows
        // the play icon.
        shadowOf(player()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(service.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(StreamService.isPlaying(URL));
        assertEquals(R.drawable.panel_play, playIcon());
    }

    @Test
    public void audioFocusLossStops() {
        // The service asks for full audio focus on the music stream with itself as the listener,
        // and a permanent loss passed to that listener stops playback.
        ShadowAudioManager.AudioFocusRequest request =
                shadowOf((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest();
        assertSame(service, request.listener);
        assertEquals(AudioManager.STREAM_MUSIC, request.streamType);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, request.durationHint);
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(StreamService.isPlaying(URL));
    }
}
