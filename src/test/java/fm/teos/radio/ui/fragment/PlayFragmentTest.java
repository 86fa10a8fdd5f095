/*
 * Checks the main screen's play page: the on-air program it shows and its later refresh, the play
 * and stop buttons that start and stop StreamService with the main stream, and the two link
 * buttons. The station is started once for the class, and each test launches a new MainActivity
 * and finds the play page's fragment by the pager's tag.
 */
package fm.teos.radio.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import fm.teos.radio.Host;
import fm.teos.radio.R;
import fm.teos.radio.service.StreamService;
import fm.teos.radio.ui.MainActivity;

import java.time.Duration;
import java.time.LocalTime;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowInstrumentation;

import station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class PlayFragmentTest {

    private static final String MAIN_STREAM = "http://203.0.113.10:8002/;stream.mp3";

    private MainActivity activity;
    private PlayFragment play;

    @BeforeClass
    public static void station() {
        Host.startStation();
    }

    @Before
    public void launch() {
        activity = Host.launch(MainActivity.class, null);
        play = (PlayFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + MainActivity.PLAY_FRAGMENT_ID);
    }

    @Test
    public void showsTheProgramOnAirAndFetchesItAgainAMinuteLater() throws Exception {
        // The first entry the station lists as on air from the current time is what the page must
        // show, and its title, text and image arrive through the looper.
        final JsonObject onAir = StationServer.onAirFrom(LocalTime.now()).get(0).getAsJsonObject();
        Host.until(() -> play.title.getText().toString().equals(onAir.get("title").getAsString()));
        assertEquals(onAir.get("content").getAsString(), play.description.getText().toString());
        Host.until(() -> play.image.getDrawable() != null);

        // Leaving the screen for a moment and coming back keeps the refresh going.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
        // The title is cleared so that only a new fetch can fill it again, and a minute of looper
        // time must bring it back.
        play.title.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Host.until(() -> play.title.getText().toString().equals(onAir.get("title").getAsString()));
    }

    @Test
    public void playAndStopDriveTheServiceAndTheToggle() {
        Host.click(play.playButton);
        // The play tap starts the service with the main stream's url, and Host.serve then prepares
        // that stream.
        Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(MAIN_STREAM, start.getStringExtra("url"));
        ServiceController<StreamService> service = Host.serve(start, 60000);
        assertTrue(play.playButton.isChecked());

        // The toggle follows the service's state through its broadcast, whatever changed it.
        service.get().onStartCommand(start, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The repeated intent paused the stream; sending it once more resumes it.
        assertFalse(play.playButton.isChecked());
        service.get().onStartCommand(start, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(play.playButton.isChecked());

        // Stop unchecks the toggle and stops the service through the application context.
        Host.click(activity.findViewById(R.id.buttonStop));
        assertFalse(play.playButton.isChecked());
        assertEquals(StreamService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // After destroy the service no longer reports the main stream as playing.
        assertFalse(StreamService.isPlaying(MAIN_STREAM));
    }

    @Test
    public void linkButtonsOpenTheirPages() {
        // Each link button starts a view intent with its own page's address.
        Host.click(activity.findViewById(R.id.tab));
        assertEquals("http://station.example/listen.html", shadowOf(activity).getNextStartedActivity().getDataString());
        Host.click(activity.findViewById(R.id.radiolink));
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://station.example/", link.getDataString());
    }
}
