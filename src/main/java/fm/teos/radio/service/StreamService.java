/*
 * Plays one audio stream at a time through a MediaPlayer and mirrors its state into an ongoing
 * notification and into static fields. Requests arrive as start intents: onStartCommand hands them
 * to playStream, stopStream, seekToPosition or closeNotification, and the notification buttons
 * send the same intents back. Preparation is asynchronous; the prepared callback starts playback,
 * posts the notification and starts a one-second progress loop on the main looper. Play state,
 * position, duration and buffering are static, so other components poll them through the static
 * getters and refresh when UPDATE_CONTROLS_INTENT is broadcast, since the service cannot be bound.
 */
package fm.teos.radio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import fm.teos.radio.R;

/**
 * Сервис для управления потоком аудио.
 */
public class StreamService extends Service implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        AudioManager.OnAudioFocusChangeListener {

    private final static String LOG_TAG = StreamService.class.getSimpleName();
    /**
     * Остановить проигрывание потока.
     */
    private static final String ACTION_STOP = "fm.teos.radio.service.action.stop";
    /**
     * Возобновить проигрывание потока.
     */
    public static final String ACTION_PLAY = "fm.teos.radio.service.action.play";
    /**
     * Перемотать к заданной точке.
     */
    public static final String ACTION_SEEK = "fm.teos.radio.service.action.seek";
    /**
     * Пользователь нажал на крестик в нотификации: нотификация убирается, сервис останавливается
     */
    private static final String ACTION_CLOSE = "fm.teos.radio.service.action.close";

    /**
     * Replaced for every new stream and set to null by stopStream, so each use checks for null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True only once the current player has finished preparing; it guards resume in playStream,
     * because starting an unprepared MediaPlayer is an invalid state.
     */
    private boolean prepared;
    /**
     * Bound to the main looper, so the progress loop runs on the main thread.
     */
    private Handler handler;
    private NotificationManager mNotificationManager;
    /**
     * Built by showControllerInNotification; later changes to the play button icon re-post it
     * under NOTIFICATION_ID, replacing the shown notification.
     */
    private Notification mNotification;

    /**
     * Static so isPlaying(String) can answer without a service instance; it only means something
     * together with currentStream.
     */
    private static boolean isPlaying = false;
    /**
     * Stream used when a request carries no URL; each new URL played overwrites it.
     */
    private static String currentStream = "http://203.0.113.10:8002/;stream.mp3";


    /**
     * id для нотификации
     */
    private static final int NOTIFICATION_ID = 19091988;

    /**
     * Playback position as a percent of totalDuration, recomputed by playerProgressUpdater.
     */
    private static int progress = 0;
    private static int currentPos = 0;
    /**
     * Starts at 1 so a division by it is never by zero before any stream is prepared; preparation
     * overwrites it with the player's duration.
     */
    private static int totalDuration = 1;
    /**
     * Buffered percent from onBufferingUpdate, reset to 0 for a new stream, on preparation and on
     * error.
     */
    private static int loadProgress = 0;

    private static final int REQUEST_CODE_STOP = 19071990;

    /**
     * Created once and reused; it stays null until the first stream is prepared, which is why
     * every icon update checks it first.
     */
    private RemoteViews mRemoteViews;

    public static final String UPDATE_CONTROLS_INTENT = "fm.teos.radio.service.UPDATE_COMTROLS";

    public StreamService() {
    }

    /**
     * Returning null means no client can bind; all control goes through start intents and the
     * static getters.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(LOG_TAG, "onCreate");
        handler = new Handler(Looper.getMainLooper());
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(LOG_TAG, "onStartCommand");
        // A null intent, as a sticky restart can deliver, does nothing.
        if (intent != null) {
            String action = intent.getAction();
            // With no action, the optional "url" extra picks the stream; without it the current
            // stream is started or toggled.
            if (TextUtils.isEmpty(action)) {
                String url = intent.getStringExtra("url");
                if (TextUtils.isEmpty(url)) {
                    playStream();
                } else {
                    playStream(url);
                }
            } else {
                if (action.equals(ACTION_STOP)) {
                    stopStream();
                    // The notification exists only after the first successful preparation.
                    if (mRemoteViews != null) {
                        mRemoteViews.setImageViewResource(R.id.notificationPlayButton, R.drawable.panel_play);
                        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                    }
                } else if (action.equals(ACTION_PLAY))
                    playStream();
                else if (action.equals(ACTION_SEEK)) {
                    // The position is a percentage of the duration; a missing extra gives 0, the
                    // start.
                    int position = intent.getIntExtra("position", 0);
                    seekToPosition(position);
                } else if (action.equals(ACTION_CLOSE)) {
                    // The notification is removed first; stopSelf then leads to onDestroy, which
                    // also releases the player.
                    closeNotification();
                    stopSelf();
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, usually with a
        // null intent.
        return START_STICKY;
    }


    private void playStream() {
        playStream(currentStream);
    }

    /**
     * With the same URL and a live player this toggles pause and resume, or waits while that player
     * still prepares. Otherwise the old player is released and a new one is prepared asynchronously.
     */
    private void playStream(String stream_url) {
        if (TextUtils.equals(currentStream, stream_url) && mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                isPlaying = false;
                if (mRemoteViews != null) {
                    mRemoteViews.setImageViewResource(R.id.notificationPlayButton, R.drawable.panel_play);
                    mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                }
                sendBroadcast(new Intent(UPDATE_CONTROLS_INTENT));
            } else if (prepared) {
                isPlaying = true;
                mediaPlayer.start();
                if (mRemoteViews != null) {
                    mRemoteViews.setImageViewResource(R.id.notificationPlayButton, R.drawable.panel_pause);
                    mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                }
                sendBroadcast(new Intent(UPDATE_CONTROLS_INTENT));
            }
        } else {
            // A different URL, or no player after stopStream, starts over with a fresh player.
            loadProgress = 0;
            currentStream = stream_url;
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            Toast.makeText(this, getString(R.string.connecting), Toast.LENGTH_SHORT).show();
            mediaPlayer = new MediaPlayer();
            prepared = false;
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            try {
                // An unusable URL throws here. The player is then released and the user told, so
                // the next play request builds a new one.
                mediaPlayer.setDataSource(stream_url);
                mediaPlayer.prepareAsync();
                // Replaces the listener set above, so this callback handles preparation: it starts
                // playback, builds the notification, records the duration and starts the progress
                // loop.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        prepared = true;
                        mediaPlayer.start();
                        showControllerInNotification();
                        isPlaying = true;
                        sendBroadcast(new Intent(UPDATE_CONTROLS_INTENT));
                        totalDuration = mediaPlayer.getDuration();
                        playerProgressUpdater();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                stopStream();
                Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after both branches; it reschedules only while the player is playing, and each call
        // that finds it playing adds one more one-second tick.
        playerProgressUpdater();
    }

    /**
     * Integer division comes first: totalDuration 183500 and position 50 give (183500 / 100) * 50
     * = 1835 * 50 = 91750 ms.
     */
    public void seekToPosition(int position) {
        int time = (totalDuration / 100) * position;
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(time);
        }
    }

    /**
     * Releases the player entirely, so the next play request prepares the stream again; the
     * broadcast goes out only if a player existed.
     */
    public void stopStream() {
        isPlaying = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            sendBroadcast(new Intent(UPDATE_CONTROLS_INTENT));
        }
    }


    public void closeNotification() {
        mNotificationManager.cancel(NOTIFICATION_ID);
   }

    /**
     * Reports playing only for the stream currently loaded; any other URL gives false.
     */
    public static boolean isPlaying(String url) {
        return TextUtils.equals(currentStream, url) ? isPlaying : false;
    }

    /**
     * The notification is removed before the player is released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
        closeNotification();
        stopStream();
    }

    /**
     * All three buttons share one request code but carry different actions, so each gets its own
     * PendingIntent, and FLAG_UPDATE_CURRENT reuses one that already exists. The pause icon is
     * shown because this runs right after playback starts. An ongoing notification cannot be
     * swiped away, so the close button is how the user removes it.
     */
    private void showControllerInNotification() {
        if (mRemoteViews == null) {
            mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_control_bar);
        }
        Intent intent = new Intent(ACTION_STOP);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(),
                REQUEST_CODE_STOP, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.notificationStopButton, pendingIntent);

        Intent svcIntentClose = new Intent(ACTION_CLOSE);
        PendingIntent closePendingIntent = PendingIntent.getService(getApplicationContext(),
                REQUEST_CODE_STOP, svcIntentClose, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.notificationCloseButton, closePendingIntent);

        Intent svcIntentPlay = new Intent(ACTION_PLAY);
        PendingIntent playPendingIntent = PendingIntent.getService(getApplicationContext(),
                REQUEST_CODE_STOP, svcIntentPlay, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.notificationPlayButton, playPendingIntent);
        mRemoteViews.setImageViewResource(R.id.notificationPlayButton, R.drawable.panel_pause);

        mNotification = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.ic_launcher)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis())
                .setContent(mRemoteViews)
                .build();
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    public static int getPlayerProgress() {
        return progress;
    }

    public static int getCurrentPos() {
        return currentPos;
    }

    public static int getTotalDuration() {
        return totalDuration;
    }

    public static int getLoadProgress() {
        return loadProgress;
    }

    /**
     * Example: currentPos 30000 ms and totalDuration 120000 give 30000 * 100 / 120000 = 25
     * percent.
     */
    private void playerProgressUpdater() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            currentPos = mediaPlayer.getCurrentPosition();
            progress = (currentPos * 100) / (totalDuration != 0 ? totalDuration : 1);
            Runnable progressUpdate = new Runnable() {
                public void run() {
                    playerProgressUpdater();
                }
            };
            handler.postDelayed(progressUpdate, 1000);
        }
    }

    /**
     * Regaining focus rebuilds the player for currentStream, because stopStream nulls it and
     * playStream then takes the new-player path. Every kind of loss, duckable ones included, stops
     * and releases the player.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                stopStream();
                playStream();
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                stopStream();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                stopStream();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                stopStream();
                break;
        }
    }

    /**
     * Also reached after onError, because returning false there makes the player call this
     * listener.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        stopStream();
        if (mRemoteViews != null) {
            mRemoteViews.setImageViewResource(R.id.notificationPlayButton, R.drawable.panel_play);
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        }
    }

    /**
     * Returning false marks the error as unhandled, so the player goes on to call onCompletion,
     * where playback is stopped.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        loadProgress = 0;
        sendBroadcast(new Intent(UPDATE_CONTROLS_INTENT));
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        loadProgress = 0;
        isPlaying = true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        loadProgress = percent;
    }
}
