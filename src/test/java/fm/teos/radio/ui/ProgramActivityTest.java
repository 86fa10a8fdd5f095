/*
 * Opens ProgramActivity for programs whose records the local StationServer serves, and checks the
 * record list, the header above it, and how the play button and seek bar drive StreamService.
 * Started services are caught from the activity's shadow. Where a test needs playback, the intent
 * is handed to a real StreamService through Host.serve, and the service's state then comes back to
 * the screen. The default time zone is set to UTC once for the class, so record dates format the
 * same on every machine.
 */
package fm.teos.radio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import fm.teos.radio.Host;
import fm.teos.radio.R;
import fm.teos.radio.entity.Program;
import fm.teos.radio.service.StreamService;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class ProgramActivityTest {

    /**
     * Record audio urls are built from the station endpoint passed in as a system property.
     */
    private static final String AUDIO = System.getProperty("fm.teos.radio.endpoint") + "/audio/";

    private ProgramActivity activity;

    @BeforeClass
    public static void station() {
        Host.startStation();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    private void open(int id, String title) throws Exception {
        // Only id and title are set, as the schedule would pass them, and the records are fetched
        // from the station by that id.
        Program program = new Program();
        program.id = id;
        program.title = title;
        activity = Host.launch(ProgramActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProgramActivity.class).putExtra("program", program));
        // The list adapter is set only once the records have arrived.
        Host.until(() -> activity.recordsList.getAdapter() != null);
    }

    private String row(int position) {
        ListAdapter records = activity.recordsList.getAdapter();
        // Builds the row's view to read its description text.
        return ((TextView) records.getView(position, null, activity.recordsList)
                .findViewById(R.id.description)).getText().toString();
    }

    private int playIcon() {
        return shadowOf(activity.buttonPlay.getDrawable()).getCreatedFromResId();
    }

    private Intent nextServiceIntent() throws Exception {
        // A service may be started only after a network answer, so this waits for one to be
        // recorded before taking it.
        Host.until(() -> shadowOf(activity).peekNextStartedService() != null);
        return shadowOf(activity).getNextStartedService();
    }

    @Test
    public void tapOnTheScheduleOpensTheProgram() throws Exception {
        MainActivity main = Host.launch(MainActivity.class, null);
        Host.click(main.tabSchedule);
        final ListView schedule = (ListView) main.findViewById(R.id.schedule_list);
        Host.until(() -> schedule.getAdapter() != null);
        // Position 1 of the schedule is the program with id 11, and the tap must carry it to
        // ProgramActivity as the "program" extra.
        assertEquals("Talk Time", schedule.getAdapter().getItem(1));
        schedule.performItemClick(null, 1, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ProgramActivity.class.getName(), intent.getComponent().getClassName());
        Program program = intent.getParcelableExtra("program");
        assertEquals(11, program.id);
        assertEquals("Talk Time", program.title);
    }

    @Test
    public void showsTheRecordsNewestFirstUnderTheProgramsName() throws Exception {
        open(10, "Good Morning");
        // Program 10 has three records, with row 0 the newest; the header shows the program's name
        // and the newest record's description and date.
        assertEquals(3, activity.recordsList.getAdapter().getCount());
        assertEquals("A guest from the city theatre.", row(0));
        assertEquals("Songs the listeners asked for.", row(1));
        assertEquals("Weather and the week ahead.", row(2));
        assertEquals("Good Morning", activity.name.getText().toString());
        assertEquals("A guest from the city theatre.", activity.description.getText().toString());
        assertEquals("15.12.2025 / 06:00", activity.date.getText().toString());
        Host.until(() -> activity.image.getDrawable() != null);

        MainActivityTest.socialLinkOpens(activity);
        // The action bar's back button finishes the screen.
        Host.click(activity.getSupportActionBar().getCustomView().findViewById(R.id.back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSectionWithNoRecordsSaysSo() throws Exception {
        open(13, "New Show");
        assertEquals(0, activity.recordsList.getAdapter().getCount());
        assertEquals(activity.getString(R.string.no_records), activity.description.getText().toString());
        Host.click(activity.buttonPlay);
        // With no records, the play button starts no service.
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void playButtonPlaysTheNewestRecordAndToggles() throws Exception {
        open(10, "Good Morning");
        Host.click(activity.buttonPlay);
        Intent start = nextServiceIntent();
        // The first tap starts the service with no action and the newest record's audio url, and a
        // later tap sends ACTION_PLAY to toggle.
        assertNull(start.getAction());
        assertEquals(AUDIO + "101.mp3", start.getStringExtra("url"));
        ServiceController<StreamService> service = Host.serve(start, 3725000);
        // 3725000 ms is 1 h 2 min 5 s, shown as 1:02:05, and with a duration of an hour or more
        // the current time also shows hours, as 0:00:00.
        Host.until(() -> activity.currentTime.getText().toString().equals("0:00:00"));
        assertEquals("1:02:05", activity.totalTime.getText().toString());
        assertEquals(R.drawable.player_pause, playIcon());

        Host.click(activity.buttonPlay);
        Intent toggle = nextServiceIntent();
        assertEquals(StreamService.ACTION_PLAY, toggle.getAction());
        // Delivered by hand, because the shadow only records the started intent and does not run
        // it.
        service.get().onStartCommand(toggle, 0, 0);
        Host.until(() -> playIcon() == R.drawable.player_play);
        service.destroy();

        // Once the screen is gone, its time display stops updating.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(activity);
        // Clearing the text and then running two seconds of the looper shows that nothing writes
        // to it anymore.
        activity.currentTime.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", activity.currentTime.getText().toString());
    }

    @Test
    public void aTappedRowPlaysItsRecordAndTheSeekBarSeeks() throws Exception {
        open(10, "Good Morning");
        // Position 2 is the oldest record, with audio 100, and the tap shows its description and
        // starts its playback.
        activity.recordsList.performItemClick(null, 2, 0);
        assertEquals("Weather and the week ahead.", activity.description.getText().toString());
        Intent start = nextServiceIntent();
        assertEquals(AUDIO + "100.mp3", start.getStringExtra("url"));
        ServiceController<StreamService> service = Host.serve(start, 2700000);
        Host.until(() -> playIcon() == R.drawable.player_pause);
        // 2700000 ms is 45 minutes, under an hour, so both times use the minutes:seconds form.
        assertEquals("45:00", activity.totalTime.getText().toString());
        assertEquals("00:00", activity.currentTime.getText().toString());

        // A change made by the user moves the seek bar to 40 and sends ACTION_SEEK with that
        // percent as the position extra.
        shadowOf(activity.seekBar).getOnSeekBarChangeListener().onProgressChanged(activity.seekBar, 40, true);
        Intent seek = shadowOf(activity).getNextStartedService();
        assertEquals(StreamService.ACTION_SEEK, seek.getAction());
        assertEquals(40, seek.getIntExtra("position", 0));
        service.destroy();
    }
}
