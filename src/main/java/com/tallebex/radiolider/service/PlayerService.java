/*
 * Keeps one media session and one media notification in step with the app's play state. The first
 * start command creates the session and publishes its controller in mController. Every later play
 * or pause ends in setPlaying, whether it comes from that controller, from a start intent with
 * ACTION_PLAY or ACTION_PAUSE, or from the notification's button. setPlaying first writes
 * MainActivity's shared state (ESTADO_RADIO, the player and the play/pause button), then refreshes
 * the session state and reposts the notification. So MainActivity's player and button must exist
 * before any play or pause arrives.
 */
package com.tallebex.radiolider.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.IBinder;

import com.tallebex.radiolider.R;
import com.tallebex.radiolider.activity.MainActivity;

/**
 * The notification player: a media session whose play and pause drive MainActivity's player and
 * button, shown as a media notification with one action, pause while playing and play while paused.
 * The start actions, from MainActivity and from the notification, play or pause the same way.
 */
public class PlayerService extends Service {

    /**
     * These are the intent actions onStartCommand accepts. The notification's button carries
     * whichever one is opposite to the current state.
     */
    public static final String ACTION_PLAY = "action_play";
    public static final String ACTION_PAUSE = "action_pause";
    private static final String CHANNEL_ID = "player";
    private static final int NOTIFICATION_ID = 1;

    /**
     * The session's controller, so the screens' play/pause buttons reach the notification player.
     */
    public static MediaController mController;

    private MediaSession mSession;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The session is created lazily, so repeated start commands reuse one session and one
        // controller.
        if (mSession == null) {
            mSession = new MediaSession(this, "PlayerService");
            mSession.setCallback(new MediaSession.Callback() {
                @Override
                public void onPlay() {
                    setPlaying(true);
                }

                @Override
                public void onPause() {
                    setPlaying(false);
                }
            });
            mSession.setActive(true);
            mController = mSession.getController();
        }
        // The intent is null when the system restarts this sticky service. An intent with any
        // other action only makes sure the session exists.
        if (intent != null && (ACTION_PLAY.equals(intent.getAction()) || ACTION_PAUSE.equals(intent.getAction()))) {
            setPlaying(ACTION_PLAY.equals(intent.getAction()));
        }
        return START_STICKY;
    }

    private void setPlaying(boolean playing) {
        MainActivity.ESTADO_RADIO = playing;
        MainActivity.getExoPlayer().setPlayWhenReady(playing);
        int icon = playing ? R.drawable.ic_pause_black_24dp : R.drawable.ic_play_arrow_black_24dp;
        MainActivity.getFabPlayPause().setImageResource(icon);

        // Both actions stay allowed in either state. The position is reported as unknown, and a
        // speed of 1 marks normal playback.
        mSession.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE)
                .setState(playing ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED,
                        PlaybackState.PLAYBACK_POSITION_UNKNOWN, 1)
                .build());

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Notification channels exist only from Android O. Creating the same channel ID again does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // The button sends the opposite action. For example, while playing it starts this service
        // with ACTION_PAUSE, which reaches onStartCommand and calls setPlaying(false).
        Intent action = new Intent(this, PlayerService.class).setAction(playing ? ACTION_PAUSE : ACTION_PLAY);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, action, PendingIntent.FLAG_UPDATE_CURRENT);
        // The notification is ongoing only while playing, so a paused one can be dismissed. The
        // compact view shows action 0, the single play/pause button.
        builder.setSmallIcon(icon)
                .setContentTitle(getString(R.string.app_name))
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setOngoing(playing)
                .addAction(new Notification.Action.Builder(icon, playing ? "Pausa" : "Play", pendingIntent).build())
                .setStyle(new Notification.MediaStyle()
                        .setMediaSession(mSession.getSessionToken())
                        .setShowActionsInCompactView(0));
        // Reusing NOTIFICATION_ID replaces the previous notification instead of adding a new one.
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onDestroy() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        if (mSession != null) {
            mSession.release();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
