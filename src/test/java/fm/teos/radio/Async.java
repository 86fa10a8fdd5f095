package fm.teos.radio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import station.StationServer;

/** Runs the main looper until Retrofit's callbacks, which come through it, have done their work. */
public final class Async {

    private Async() {
    }

    public static void startStation() {
        try {
            StationServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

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
}
