package fm.teos.radio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import fm.teos.radio.Async;
import fm.teos.radio.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void station() {
        Async.startStation();
    }

    @Test
    public void startsOnThePlayPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(MainActivity.PLAY_FRAGMENT_ID, pager.getCurrentItem());
        assertTrue(activity.tabPlay.isSelected());
    }
}
