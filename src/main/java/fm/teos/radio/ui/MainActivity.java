/*
 * Hosts four sections in a ViewPager, with a row of tab buttons kept in step with it in both
 * directions. A tab click sets the pager's current page. Every page selection, by swipe or by
 * click, goes through changeSelected, which highlights the one matching button. onCreate also
 * fills the action bar with a custom view that opens the social dialog, and routes Glide image
 * loads through an OkHttp client. When the schedule section picks a program, showProgram opens
 * ProgramActivity with that program.
 */
package fm.teos.radio.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.squareup.okhttp.OkHttpClient;

import fm.teos.radio.R;
import fm.teos.radio.entity.Program;
import fm.teos.radio.ui.dialog.SocialDialog;
import fm.teos.radio.ui.fragment.FeedbackFragment;
import fm.teos.radio.ui.fragment.InformationFragment;
import fm.teos.radio.ui.fragment.PlayFragment;
import fm.teos.radio.ui.fragment.ScheduleFragment;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Implementing OnScheduleItemSelected lets ScheduleFragment hand a chosen Program up to this
 * activity's showProgram.
 */
public class MainActivity
        extends ActionBarActivity
        implements ScheduleFragment.OnScheduleItemSelected {

    /**
     * These four IDs are the ViewPager page indexes. They must stay 0..3 and match getCount(), the
     * getItem switch and the cases in changeSelected.
     */
    public final static int PLAY_FRAGMENT_ID = 0;
    public final static int FEEDBACK_FRAGMENT_ID = 1;
    public final static int SCHEDULE_FRAGMENT_ID = 2;
    public final static int INFORMATION_FRAGMENT_ID = 3;

    /**
     * The four tab fields are set by ButterKnife.inject in onCreate. They are null before that
     * call and after reset.
     */
    @InjectView(R.id.buttonSectionPlayer)
    Button tabPlay;

    @InjectView(R.id.buttonSectionFeedback)
    Button tabFeedBack;

    @InjectView(R.id.buttonSectionSchedule)
    Button tabSchedule;

    @InjectView(R.id.buttonSectionInfo)
    Button tabInfo;

    SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Found by id in onCreate rather than injected, so it is also unset until onCreate runs.
     */
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because the tab buttons are looked up in the layout it
        // inflates.
        ButterKnife.inject(this);

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);

        // MATCH_PARENT in both directions makes the custom view fill the whole action bar.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        int actionBarColor = getResources().getColor(R.color.action_bar);
        mActionBar.setBackgroundDrawable(new ColorDrawable(actionBarColor));

        // Inflated with no parent; its layout params come from setCustomView below.
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.action_bar, null);
        mActionBar.setCustomView(mCustomView, params);
        // The cast assumes the support action bar places the custom view directly inside a
        // Toolbar. Zeroing the insets removes the Toolbar's start gap so the custom view spans the
        // full width.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        ImageView socialButton = (ImageView) mCustomView.findViewById(R.id.social_networks);
        socialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SocialDialog dialog = SocialDialog.newInstance();
                dialog.show(getSupportFragmentManager(), "");
            }
        });

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Only onPageSelected is acted on. It fires for swipes and for setCurrentItem from the tab
        // clicks, so highlighting has a single path.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The starting page 0 is highlighted directly, since no page-selected event is delivered
        // for it.
        tabPlay.setSelected(true);

        // The 30-second connect and read timeouts apply to every GlideUrl load that goes through
        // this Glide instance after registration.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        Glide.get(this).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
    }

    @OnClick(R.id.buttonSectionPlayer)
    public void sectionPlayerClick(View view) {
        // setCurrentItem fires onPageSelected only when the page actually changes. Clicking the
        // already shown tab changes nothing, which is correct because its button is already
        // selected.
        mViewPager.setCurrentItem(PLAY_FRAGMENT_ID);
    }

    @OnClick(R.id.buttonSectionFeedback)
    public void sectionFeedbackClick(View view) {
        mViewPager.setCurrentItem(FEEDBACK_FRAGMENT_ID);
    }

    @OnClick(R.id.buttonSectionSchedule)
    public void sectionScheduleClick(View view) {
        mViewPager.setCurrentItem(SCHEDULE_FRAGMENT_ID);
    }

    @OnClick(R.id.buttonSectionInfo)
    public void sectionInfoClick(View view) {
        mViewPager.setCurrentItem(INFORMATION_FRAGMENT_ID);
    }

    /**
     * Every button is cleared first, then one is set. A position outside 0..3 leaves no button
     * selected.
     */
    private void changeSelected(int position) {
        tabPlay.setSelected(false);
        tabFeedBack.setSelected(false);
        tabSchedule.setSelected(false);
        tabInfo.setSelected(false);
        switch (position) {
            case PLAY_FRAGMENT_ID:
                tabPlay.setSelected(true);
                break;
            case FEEDBACK_FRAGMENT_ID:
                tabFeedBack.setSelected(true);
                break;
            case SCHEDULE_FRAGMENT_ID:
                tabSchedule.setSelected(true);
                break;
            case INFORMATION_FRAGMENT_ID:
                tabInfo.setSelected(true);
                break;
        }
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs only
     * when a page's fragment does not exist yet.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case PLAY_FRAGMENT_ID:
                    return PlayFragment.newInstance();
                case FEEDBACK_FRAGMENT_ID:
                    return FeedbackFragment.newInstance();
                case SCHEDULE_FRAGMENT_ID:
                    return ScheduleFragment.newInstance();
                case INFORMATION_FRAGMENT_ID:
                    return InformationFragment.newInstance();
            }
            // Fallback for a position outside the switch; it cannot be reached while getCount
            // returns 4.
            return PlayFragment.newInstance();
        }

        @Override
        public int getCount() {
            // Must equal the number of page IDs. Pages at or beyond this count are never
            // requested.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles are returned; the tab buttons serve as the labels.
            return null;
        }
    }

    /**
     * ProgramActivity reads the Program back with getParcelableExtra("program"), so the two key
     * strings must match.
     */
    @Override
    public void showProgram(Program program) {
        Intent intent = new Intent(this, ProgramActivity.class);
        intent.putExtra("program", program);
        startActivity(intent);
    }
}
