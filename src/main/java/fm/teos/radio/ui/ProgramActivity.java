/*
 * Shows one program's recorded episodes and plays them through StreamService. The records for the
 * passed Program are fetched by id, sorted newest first, and the first record, or the one tapped
 * in the list, becomes currentPlay. Play and pause are decided by fetching a record's audio list
 * through ApiFacade and checking the first audio URL against StreamService.isPlaying. Broadcasts
 * from the service refresh the total time and the button icon. updateCurrentPosition reposts
 * itself every second to move the seek bar and elapsed time. onDestroy unregisters the receiver
 * and clears the handler.
 */
package fm.teos.radio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import fm.teos.radio.R;
import fm.teos.radio.adapter.RecordsAdapter;
import fm.teos.radio.api.ApiFacade;
import fm.teos.radio.entity.Audio;
import fm.teos.radio.entity.Program;
import fm.teos.radio.entity.Record;
import fm.teos.radio.service.StreamService;
import fm.teos.radio.ui.dialog.SocialDialog;
import fm.teos.radio.ui.view.RoundedCornersImageView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProgramActivity extends ActionBarActivity {

	@InjectView(R.id.name)
	TextView name;

	@InjectView(R.id.date)
	TextView date;

	@InjectView(R.id.currentTime)
	TextView currentTime;

	@InjectView(R.id.totalTime)
	TextView totalTime;

	@InjectView(R.id.seekBar)
	SeekBar seekBar;

	@InjectView(R.id.buttonPlay)
	ImageView buttonPlay;

	@InjectView(R.id.image)
	RoundedCornersImageView image;

	@InjectView(R.id.description)
	TextView description;

	@InjectView(R.id.records_list)
	ListView recordsList;

	/**
	 * Created during activity construction on the main thread, so the posted position updates run
	 * there. It is cleared in onDestroy.
	 */
	private final Handler handler = new Handler();

	private ApiFacade api;
	private Program program;
	/**
	 * Null until getRecords succeeds. setData and updateControlState both iterate it, so they must
	 * only run after the load.
	 */
	private List<Record> records;
	/**
	 * The record that onPlay acts on. It is null when no records exist.
	 */
	private Record currentPlay;

	/**
	 * Set by updateTotalTime and read by updateCurrentPosition, so the elapsed time uses the same
	 * h:mm:ss or mm:ss form as the total.
	 */
	private boolean longProgram = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_program);
		ButterKnife.inject(this);
		setupActionBar();
		// setupSeekBar uses the injected seekBar, so it must follow inject.
		setupSeekBar();

		api = new ApiFacade();
		// The extra must be present, because loadRecords dereferences program.id right away.
		program = getIntent().getParcelableExtra("program");

		float radius = getResources().getDimension(R.dimen.default_radius);
		image.setRadius(radius, radius, radius, radius, radius, radius, radius,
				radius);
		loadRecords();

		// Any broadcast with this action refreshes the player controls.
		IntentFilter filter = new IntentFilter();
		filter.addAction(StreamService.UPDATE_CONTROLS_INTENT);
		// This registration is paired with unregisterReceiver in onDestroy.
		registerReceiver(updateControlsReceiver, filter);
	}

	private void setupActionBar() {
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		// setDisplayOptions replaces the whole option set with only DISPLAY_SHOW_CUSTOM.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowCustomEnabled(true);

		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		int actionBarColor = getResources().getColor(R.color.action_bar);
		mActionBar.setBackgroundDrawable(new ColorDrawable(actionBarColor));

		View mCustomView = LayoutInflater.from(this).inflate(
				R.layout.program_action_bar, null);
		mActionBar.setCustomView(mCustomView, params);
		Toolbar parent = (Toolbar) mCustomView.getParent();
		parent.setContentInsetsAbsolute(0, 0);

		ImageView socialButton = (ImageView) mCustomView
				.findViewById(R.id.social_networks);
		socialButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SocialDialog dialog = SocialDialog.newInstance();
				dialog.show(getSupportFragmentManager(), "");
			}
		});

		ImageView backButton = (ImageView) mCustomView
				.findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	private void loadRecords() {
		// A failure shows the network error in the description, and records stay as they were.
		api.getRecords(program.id, new Callback<List<Record>>() {

			@Override
			public void success(List<Record> data, Response response) {
				records = data;
				// For an empty list the message is shown, and setData still runs, leaving
				// currentPlay null.
				if (data.size() == 0) {
					description.setText(R.string.no_records);
				}

				for (Record record : records) {
					// Each record is shown with the program's title as its name.
					record.name = program.title;
				}

				// newest records first
				Collections.sort(records, new Comparator<Record>() {
					@Override
					public int compare(Record lhs, Record rhs) {
						// The ordering is descending by date. For example, lhs.date 200 and
						// rhs.date 100 give -100, so lhs sorts first.
						return (int) (rhs.date - lhs.date);
					}
				});
				setData();
			}

			@Override
			public void failure(RetrofitError error) {
				description.setText(R.string.network_error);
			}
		});
	}

	private void setData() {
		// After the sort, index 0 is the newest record.
		currentPlay = records.size() == 0 ? null : records.get(0);

		updateCurrentPlayInfo();
		// updateControlState then checks every record in case one is already playing.
		updateControlState();

		RecordsAdapter adapter = new RecordsAdapter(this, records);
		recordsList.setAdapter(adapter);
		recordsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap first switches currentPlay. onPlay then toggles it: playing audio for that
				// record is stopped, otherwise it starts.
				currentPlay = records.get(position);
				onPlay();
				updateCurrentPlayInfo();
			}
		});

	}

	@OnClick(R.id.buttonPlay)
	public void onPlay() {
		// With no current record the button does nothing.
		if (currentPlay != null) {
			api.getAudio(currentPlay.audio_id,
					new Callback<List<Audio>>() {

						@Override
						public void success(List<Audio> audios,
								Response response) {
							// Only the first audio entry is used, for both the playing check and
							// play. An empty audio list would fail at get(0).
							if (StreamService.isPlaying(audios.get(0).url)) {
								stop();
								// The icon shows the action now available: the play icon after
								// stopping, the pause icon after starting.
								buttonPlay
										.setImageResource(R.drawable.player_play);
							} else {
								buttonPlay
										.setImageResource(R.drawable.player_pause);
								play(audios.get(0).url);
							}
						}

						@Override
						public void failure(RetrofitError error) {
							error.printStackTrace();
							// On a failed audio lookup the button is reset to the play icon.
							buttonPlay
									.setImageResource(R.drawable.player_play);
						}
					});
		}
	}

	private void setupSeekBar() {
		// Progress runs from 0 to 99, and seekPlayer sends that value unscaled.
		seekBar.setMax(99);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// fromUser excludes the setProgress calls from updateCurrentPosition, which would
				// otherwise send a seek request every second.
				if (fromUser) {
					seekPlayer(progress);
				}
			}
		});
	}

	private void updateCurrentPlayInfo() {
		if (currentPlay != null) {
			Glide.with(this).load(currentPlay.image).into(image);
			name.setText(currentPlay.name);
			description.setText(currentPlay.content);
			// currentPlay.date is in seconds; getDate converts it to milliseconds.
			date.setText(getDate(currentPlay.date));
		}
	}

	private void updateControlState() {
		// One request is sent per record. A record whose audio is playing becomes currentPlay, so
		// reopening the screen during playback restores that episode.
		for (final Record record : records) {
			api.getAudio(record.audio_id,
					new Callback<List<Audio>>() {

						@Override
						public void success(List<Audio> audios,
								Response response) {
							if (StreamService.isPlaying(audios.get(0).url)) {
								buttonPlay
										.setImageResource(R.drawable.player_pause);
								currentPlay = record;
								updateTotalTime();
								updateCurrentPlayInfo();
								updateCurrentPosition();
							}
						}

						@Override
						public void failure(RetrofitError error) {
						}
					});
		}

	}

	private void updateControlStateFromRemote() {
		// The total time is refreshed even when there is no current record.
		updateTotalTime();

		if (currentPlay == null) {
			return;
		}

		api.getAudio(currentPlay.audio_id, new Callback<List<Audio>>() {

			@Override
			public void success(List<Audio> audios, Response response) {
				if (StreamService.isPlaying(audios.get(0).url)) {
					buttonPlay.setImageResource(R.drawable.player_pause);
					// updateCurrentPosition also starts its one-second repost.
					updateCurrentPosition();
				} else {
					buttonPlay.setImageResource(R.drawable.player_play);
				}
			}

			@Override
			public void failure(RetrofitError error) {
			}
		});
	}

	private void updateCurrentPosition() {
		seekBar.setSecondaryProgress(StreamService.getLoadProgress());
		seekBar.setProgress(StreamService.getPlayerProgress());

		// The times are in milliseconds. For example, 3,725,000 gives hh 1, mm 2, ss 5, shown as
		// "1:02:05" when longProgram is true and "02:05" otherwise.
		int currentPos = StreamService.getCurrentPos();
		int hh = (currentPos / (1000 * 60 * 60)) % 24;
		int mm = (currentPos / (1000 * 60)) % 60;
		int ss = (currentPos / 1000) % 60;

		String currentTimeText;
		if (longProgram) {
			currentTimeText = String.format("%01d:%02d:%02d", hh, mm, ss);
		} else {
			currentTimeText = String.format("%02d:%02d", mm, ss);
		}
		currentTime.setText(currentTimeText);

		Runnable positionUpdate = new Runnable() {
			@Override
			public void run() {
				updateCurrentPosition();
			}
		};

        // Reposts itself every 1000 ms until onDestroy clears the handler.
        handler.postDelayed(positionUpdate, 1000);
	}

	private void updateTotalTime() {
		int totalDuration = StreamService.getTotalDuration();
		int hh = (totalDuration / (1000 * 60 * 60)) % 24;
		int mm = (totalDuration / (1000 * 60)) % 60;
		int ss = (totalDuration / 1000) % 60;

		String totalTimeText;

		// hh is above 0 from 3,600,000 ms upward. Because of the % 24, a duration of 24 hours or
		// more wraps around.
		if (hh > 0) {
			totalTimeText = String.format("%01d:%02d:%02d", hh, mm, ss);
			longProgram = true;
		} else {
			totalTimeText = String.format("%02d:%02d", mm, ss);
			longProgram = false;
		}

		totalTime.setText(totalTimeText);
	}

	private void play(String url) {
		// The position display starts updating before the service is asked to play the URL.
		updateCurrentPosition();
		Intent intent = new Intent(this, StreamService.class);
		intent.putExtra("url", url);
		startService(intent);
	}

	private void stop() {
		Intent intent = new Intent(this, StreamService.class);
		// The intent carries ACTION_PLAY and no URL; onPlay sends it when the record's audio is
		// already playing.
		intent.setAction(StreamService.ACTION_PLAY);
		startService(intent);
	}

	private void seekPlayer(int position) {
		Intent intent = new Intent(this, StreamService.class);
		intent.setAction(StreamService.ACTION_SEEK);
		// The position is in the seek bar's 0 to 99 scale.
		intent.putExtra("position", position);
		startService(intent);
	}

	private String getDate(long unixTime) {
		// The input is in seconds. The 1000L keeps the product in long arithmetic; for example,
		// 1,000,000,000 × 1000 exceeds the int range.
		Date date = new Date(1000L * unixTime);
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy / HH:mm");
		dateFormat.setTimeZone(TimeZone.getDefault());
		return dateFormat.format(date);
	}

    private BroadcastReceiver updateControlsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the filtered action triggers a refresh; the intent's contents are
            // ignored.
            updateControlStateFromRemote();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateControlsReceiver);
        // Passing null removes every pending position update, ending the loop that would otherwise
        // keep touching views after destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
