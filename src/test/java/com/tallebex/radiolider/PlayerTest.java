/*
 * Checks that three holders of play state stay in step together with PlayerService's notification:
 * MainActivity.ESTADO_RADIO, the player's playWhenReady and a button's icon. The tests drive that
 * state from the main button, autoPlay, the notification's action, the schedule and contact
 * screens' buttons, and task removal.
 */
package com.tallebex.radiolider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.session.PlaybackState;
import android.widget.ImageView;

import com.tallebex.radiolider.activity.ContactoActivity;
import com.tallebex.radiolider.activity.MainActivity;
import com.tallebex.radiolider.activity.ProgramacionActivity;
import com.tallebex.radiolider.service.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Reads every posted notification through Robolectric's shadow of the notification manager.
     */
    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * The icon is checked by the resource it was created from: the pause icon while playing, the
     * play icon while paused.
     */
    private static void assertPlaying(boolean playing, ImageView button) {
        assertEquals(playing, MainActivity.ESTADO_RADIO);
        assertEquals(playing, MainActivity.getExoPlayer().getPlayWhenReady());
        assertEquals(playing ? R.drawable.ic_pause_black_24dp : R.drawable.ic_play_arrow_black_24dp,
                shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void mainButtonSwitchesStreamAndNotificationPlayer() throws Exception {
        Stations.startStation();
        ImageView button = MainActivity.getFabPlayPause();
        assertPlaying(false, button);

        button.performClick();
        assertPlaying(true, button);
        // After Stations.deliverToSession(), the notification's single action names the next step,
        // "Pausa" while playing.
        Stations.deliverToSession();
        assertEquals("Pausa", notifications().get(0).actions[0].title);

        button.performClick();
        assertPlaying(false, button);
        Stations.deliverToSession();
        assertEquals("Play", notifications().get(0).actions[0].title);
    }

    @Test
    public void autoPlayPlaysAndTheNotificationActionPauses() throws Exception {
        Stations.startStation("autoPlay", "1");
        assertPlaying(true, MainActivity.getFabPlayPause());

        // The action's PendingIntent wraps a start of PlayerService with ACTION_PAUSE. Starting
        // the service with it, as a tap would, pauses everything and flips the action to "Play".
        Intent pause = shadowOf(notifications().get(0).actions[0].actionIntent).getSavedIntent();
        assertEquals(PlayerService.ACTION_PAUSE, pause.getAction());
        Stations.player.withIntent(pause).startCommand(0, 2);
        assertPlaying(false, MainActivity.getFabPlayPause());
        assertEquals("Play", notifications().get(0).actions[0].title);
    }

    @Test
    public void scheduleAndContactButtonsSwitchTheSharedState() throws Exception {
        Stations.startStation();
        // The radio buttons on both screens go through PlayerService.mController, so the last
        // transport action is play. The shared state and each screen's own icon follow.
        for (Class<? extends Activity> screen : List.of(ProgramacionActivity.class, ContactoActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            ImageView icon = activity.findViewById(R.id.img_estado_radio);
            activity.findViewById(R.id.linear_btn_radio).performClick();
            assertPlaying(true, icon);
            assertEquals(PlaybackState.ACTION_PLAY,
                    shadowOf(PlayerService.mController.getTransportControls()).getLastPerformedAction());
            activity.findViewById(R.id.linear_btn_radio).performClick();
            assertPlaying(false, icon);
        }
    }

    @Test
    public void closingTheAppStopsTheStreamAndTheNotification() throws Exception {
        Stations.startStation("autoPlay", "1");
        // Task removal pauses the stream and stops PlayerService. Destroying the service then
        // cancels its notification.
        Stations.closing.get().onTaskRemoved(new Intent());
        assertFalse(MainActivity.ESTADO_RADIO);
        assertFalse(MainActivity.getExoPlayer().getPlayWhenReady());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(PlayerService.class.getName(), stopped.getComponent().getClassName());
        Stations.player.destroy();
        assertTrue(notifications().isEmpty());
    }
}
