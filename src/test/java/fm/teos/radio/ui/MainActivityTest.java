/*
 * Exercises MainActivity's pager and tab buttons, its social dialog, and its feedback and
 * information pages against the local StationServer. The server is started once for the class, and
 * each test launches a fresh activity. Network answers reach the UI through the main looper, so
 * tests that send or load data wait with Host.until rather than assert at once. socialLinkOpens is
 * shared with ProgramActivityTest, whose screen has the same action bar.
 */
package fm.teos.radio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fm.teos.radio.Host;
import fm.teos.radio.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @BeforeClass
    public static void station() {
        Host.startStation();
    }

    @Before
    public void launch() {
        activity = Host.launch(MainActivity.class, null);
    }

    @Test
    public void startsOnThePlayPage() {
        // Four pages, one for each tab, and the play page is shown first with its tab selected.
        assertEquals(4, activity.mViewPager.getAdapter().getCount());
        assertEquals(MainActivity.PLAY_FRAGMENT_ID, activity.mViewPager.getCurrentItem());
        assertTrue(activity.tabPlay.isSelected());
    }

    @Test
    public void sectionButtonsShowTheirPagesAndASwipeSelectsItsButton() {
        Button[] tabs = {activity.tabPlay, activity.tabFeedBack, activity.tabSchedule, activity.tabInfo};
        // Tab index equals page index, and the tabs are clicked from last to first so that each
        // click moves away from the current page.
        for (int page = tabs.length - 1; page >= 0; page--) {
            Host.click(tabs[page]);
            assertEquals(page, activity.mViewPager.getCurrentItem());
        }
        // Moving the pager without a tap must still select the schedule tab and only that tab.
        activity.mViewPager.setCurrentItem(MainActivity.SCHEDULE_FRAGMENT_ID);
        for (int page = 0; page < tabs.length; page++) {
            assertEquals(page == MainActivity.SCHEDULE_FRAGMENT_ID, tabs[page].isSelected());
        }
    }

    /** Opens the social dialog from a screen's action bar, taps a link and checks where it went. */
    static void socialLinkOpens(ActionBarActivity screen) {
        Host.click(screen.getSupportActionBar().getCustomView().findViewById(R.id.social_networks));
        // The dialog is found by the empty tag it was shown with, and after a link is tapped it
        // must be gone.
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("");
        Host.click(dialog.getView().findViewById(R.id.fb));
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.facebook.com/exampleradio", link.getDataString());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void socialButtonOpensTheLinks() {
        socialLinkOpens(activity);
    }

    private View page(int position) {
        // Idling lets the pager attach the page's fragment, which FragmentPagerAdapter tags with
        // the pager id and the position.
        activity.mViewPager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    private void send(View feedback, String message) {
        ((TextView) feedback.findViewById(R.id.message)).setText(message);
        ((TextView) feedback.findViewById(R.id.name)).setText("Anna");
        ((TextView) feedback.findViewById(R.id.email)).setText("anna@example.org");
        // Host.click also idles the looper so the debounced click reaches sendButtonClick.
        Host.click(feedback.findViewById(R.id.buttonSend));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        final View feedback = page(MainActivity.FEEDBACK_FRAGMENT_ID);
        // The station's mail list is shared across tests, so counts are taken relative to its size
        // before the send.
        final int before = StationServer.mails.size();
        send(feedback, "Play more jazz");
        Host.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, StationServer.mails.size());
        assertEquals("Play more jazz", StationServer.mails.get(before).get("message"));
        assertEquals("Anna", StationServer.mails.get(before).get("name"));
        assertEquals("anna@example.org", StationServer.mails.get(before).get("email"));
        // After a successful send only the message field is cleared.
        assertEquals("", ((TextView) feedback.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void feedbackThatFailsOrIsEmptySaysSo() throws Exception {
        View feedback = page(MainActivity.FEEDBACK_FRAGMENT_ID);
        int before = StationServer.mails.size();
        // An empty message is refused at once with no request, so its toast is already there.
        send(feedback, "");
        assertEquals(activity.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        // Spaces alone pass the client's empty check and go to the station, which stores no mail
        // while the send fails and shows the second toast.
        send(feedback, "   ");
        Host.until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(before, StationServer.mails.size());
    }

    @Test
    public void informationPageShowsTheStationText() {
        TextView text = (TextView) page(MainActivity.INFORMATION_FRAGMENT_ID).findViewById(R.id.information);
        assertEquals(activity.getString(R.string.information), text.getText().toString());
    }
}
