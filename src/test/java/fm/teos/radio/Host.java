package fm.teos.radio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bumptech.glide.Glide;

import fm.teos.radio.service.StreamService;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import station.StationServer;

/** Does the host's part in the tests: the station's API, the main looper and started services. */
public final class Host {

    public static final int PREPARATION_MS = 100;

    private Host() {
    }

    public static void startStation() {
        try {
            StationServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts a screen with a new Glide, as a new process of the app would have: the one left from
     * an earlier test may wait for its loads forever, their answers dropped with that test's looper.
     */
    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps a view and lets ButterKnife's debouncing, which waits for the main looper, let go. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, through which Retrofit's callbacks come, until done holds. */
    public static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Hands a started intent to StreamService, as the host would, and lets its stream prepare. */
    public static ServiceController<StreamService> serve(Intent intent, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("url")),
                new ShadowMediaPlayer.MediaInfo(durationMs, PREPARATION_MS));
        ServiceController<StreamService> service =
                Robolectric.buildService(StreamService.class, intent).create().startCommand(0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PREPARATION_MS));
        return service;
    }
}
