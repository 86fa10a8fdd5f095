/*
 * Screen that starts and stops the audio service for one fixed stream URL, keeps the play toggle
 * in step with the service, and shows the current program's image, title and text. onCreate
 * registers a receiver for the service's update broadcast and creates the API facade. onCreateView
 * binds the views and makes the first info request. Each request posts the next one a minute later
 * on the handler, onPause cancels it and onResume restarts it. onDestroy unregisters the receiver.
 */
package fm.teos.radio.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import fm.teos.radio.R;
import fm.teos.radio.api.ApiFacade;
import fm.teos.radio.entity.Program;
import fm.teos.radio.service.StreamService;
import fm.teos.radio.ui.view.RoundedCornersImageView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlayFragment extends Fragment {

    /**
     * Package-private so the generated injector can assign them. They are null until onCreateView
     * binds them.
     */
    @InjectView(R.id.buttonPlay) ToggleButton playButton;
    @InjectView(R.id.image) RoundedCornersImageView image;
    @InjectView(R.id.title) TextView title;
    @InjectView(R.id.description) TextView description;

    /**
     * The same URL is sent to the service to play and used to ask whether it is playing.
     */
    private static final String MAIN_STREAM
            = "http://203.0.113.10:8002/;stream.mp3";

    //service communication
    private BroadcastReceiver updateControlsReceiver;

    public static PlayFragment newInstance() {

        PlayFragment fragment = new PlayFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private ApiFacade api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any update broadcast re-reads the playing state from the service and ignores the
        // intent's contents.
        updateControlsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateControlsState();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(StreamService.UPDATE_CONTROLS_INTENT);
        // Registered on the activity, so it outlives view recreation until onDestroy removes it.
        getActivity().registerReceiver(updateControlsReceiver, filter);

        api = new ApiFacade();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_play, container, false);
        ButterKnife.inject(this, rootView);

        float radius = getResources().getDimension(R.dimen.default_radius);
        image.setRadius(radius, radius, radius, radius, radius, radius, radius, radius);

        updateCurrentStreamInfo();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateControlsState();
        // Restarts the refresh that onPause cancelled.
        handler.removeCallbacks(streamInfoRefresh);
        // Removing first keeps a single pending refresh. onCreateView has already posted one, and
        // without the removal both would repost and requests would run twice a minute.
        handler.postDelayed(streamInfoRefresh, 60 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(updateControlsReceiver);
    }

    /**
     * The toggle is checked exactly when the service reports MAIN_STREAM playing.
     */
    private void updateControlsState() {
        if (StreamService.isPlaying(MAIN_STREAM)) {
            playButton.setChecked(true);
        } else {
            playButton.setChecked(false);
        }
    }

    /**
     * The next refresh is posted as soon as the request is issued, not when it answers, so the
     * cycle continues after failures. A failure, null or empty result leaves the views showing
     * their previous values. Only the first program is shown.
     */
    private void updateCurrentStreamInfo() {
        api.getCurrentStreamInfo(new Callback<List<Program>>() {
            @Override
            public void success(List<Program> programs, Response response) {
                if (programs == null || programs.isEmpty()) {
                    return;
                }
                Program p = programs.get(0);
                // Glide tied to the fragment stops the load when the fragment stops.
                Glide.with(PlayFragment.this)
                        .load(p.image)
                        .into(image);

                title.setText(p.title);
                description.setText(p.content);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

        // refresh the stream info once a minute
        handler.postDelayed(streamInfoRefresh, 60 * 1000);
    }

    @OnClick(R.id.buttonPlay)
    public void playButtonClick(View v) {
        play();
    }

    @OnClick(R.id.buttonStop)
    public void stopButtonClick(View v) {
        // Unchecks at once rather than waiting for the service's broadcast.
        playButton.setChecked(false);
        stop();
    }

    @OnClick(R.id.tab)
    public void linkTab(View v) {
        go("http://station.example/listen.html");
    }

    @OnClick(R.id.radiolink)
    public void linkRadiolink(View v) {
        go("http://station.example/");
    }

    private void go(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    private void play() {
        Intent intent = new Intent(getActivity(), StreamService.class);
        // The stream URL travels to the service under the "url" extra key.
        intent.putExtra("url", MAIN_STREAM);
        getActivity().startService(intent);
    }

    private void stop() {
        Intent intent = new Intent(getActivity(), StreamService.class);
        getActivity().stopService(intent);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, where the refresh runs.
     */
    private final Handler handler = new Handler();
    /**
     * One shared instance, so removeCallbacks in onPause and onResume matches every posting.
     */
    Runnable streamInfoRefresh = new Runnable() {

        @Override
        public void run() {
            updateCurrentStreamInfo();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending refresh. onResume starts the cycle again.
        handler.removeCallbacks(streamInfoRefresh);
    }
}
