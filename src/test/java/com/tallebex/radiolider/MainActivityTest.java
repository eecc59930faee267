/*
 * Checks MainActivity against the station fixture under Robolectric: the program on air, the
 * volume bar, and the social, sponsor and custom buttons. Stations.startStation is given key/value
 * pairs, e.g. ("twitter", "") for an empty handle. Timers run on an RxJava TestScheduler installed
 * as the computation scheduler, so they fire only when a test triggers or advances it. @After
 * resets the plugins so that later tests get the real schedulers back.
 */
package com.tallebex.radiolider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallebex.radiolider.activity.CustomActivity;
import com.tallebex.radiolider.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import io.paperdb.Paper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Schedule keys run from "1" for Monday to "7" for Sunday. (DAY_OF_WEEK + 5) % 7 maps
     * Calendar's Sunday=1 to index 6 and Monday=2 to index 0.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7"};

    @After
    public void resetScheduler() {
        RxJavaPlugins.reset();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent clickAndGetIntent(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTodaysProgramOnAirOrBlankWithoutSchedule() throws Exception {
        TestScheduler scheduler = new TestScheduler();
        // Replacing the computation scheduler means the screen's timed refresh runs only on
        // triggerActions or advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        Calendar now = Calendar.getInstance();
        String today = KEYS[(now.get(Calendar.DAY_OF_WEEK) + 5) % 7];
        JsonObject station = Stations.station();
        JsonObject schedule = station.getAsJsonObject("programacion");
        // Every other day is emptied, so only today's programs can match.
        for (String key : KEYS) {
            if (!key.equals(today)) {
                schedule.add(key, new JsonArray());
            }
        }
        Stations.store(station);
        MainActivity activity = Stations.startMain();
        scheduler.triggerActions();

        // The fixture's program is picked by hour / 6; at 14:00, for example, index 2 is the one
        // that must be on air.
        JsonObject program = schedule.getAsJsonArray(today).get(now.get(Calendar.HOUR_OF_DAY) / 6).getAsJsonObject();
        assertEquals(program.get("nombre").getAsString(), text(activity, R.id.txt_nombre_programa));
        assertEquals("de " + program.get("desde").getAsString() + " a " + program.get("hasta").getAsString(),
                text(activity, R.id.txt_hora_programa));
        assertEquals(program.get("descripcion").getAsString(), text(activity, R.id.txt_descripcion_programa));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_lunes).getVisibility());

        // Second case, a station without a schedule: ticking must not throw, the program texts
        // must be blank and the day selector must be gone.
        station.remove("programacion");
        Stations.store(station);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Throwable[] failure = new Throwable[1];
        // The tick runs on another thread, as the timer does on a device. An exception there would
        // not fail the test by itself, so the handler captures it. The test asserts none occurred
        // after idling the main looper for the posted UI updates.
        Thread tick = new Thread(scheduler::triggerActions); // as on a device, off the main thread
        tick.setUncaughtExceptionHandler((thread, e) -> failure[0] = e);
        tick.start();
        tick.join();
        ShadowLooper.idleMainLooper();
        assertNull(failure[0]);
        assertEquals("", text(activity, R.id.txt_nombre_programa));
        assertEquals("", text(activity, R.id.txt_hora_programa));
        assertEquals(View.GONE, activity.findViewById(R.id.select_lunes).getVisibility());

        ((TextView) activity.findViewById(R.id.txt_nombre_programa)).setText("cerrada");
        // The marker text shows whether a tick after destroy still writes to the screen; it must
        // stay unchanged.
        controller.destroy();
        scheduler.advanceTimeBy(60, TimeUnit.SECONDS);
        assertEquals("cerrada", text(activity, R.id.txt_nombre_programa));
    }

    @Test
    public void seekBarSetsSavesAndFollowsTheMusicVolume() throws Exception {
        MainActivity activity = Stations.startStation();
        SeekBar bar = activity.findViewById(R.id.seekBar1);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The bar's range matches the music stream's range, and moving the bar sets that stream's
        // volume directly.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());

        bar.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The volume is saved in Paper under "volume" once tracking stops.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(Integer.valueOf(3), Paper.book().read("volume"));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // A change made outside the app reaches the bar through a content observer on the system's
        // music volume setting. For example, a volume of 5 set elsewhere moves the bar to 5.
        activity.getContentResolver().notifyChange(Uri.withAppendedPath(Settings.System.CONTENT_URI, "volume_music"), null);
        ShadowLooper.idleMainLooper();
        assertEquals(5, bar.getProgress());
    }

    @Test
    public void socialButtonsOpenTheStationsPages() throws Exception {
        MainActivity activity = Stations.startStation();
        // The fixture's handles turn into web pages. Instagram is sent to its app's package, and
        // WhatsApp gets an ACTION_SEND carrying the contact's jid.
        assertEquals("https://www.youtube.com/channel/UCradiolider", clickAndGetIntent(activity, R.id.btn_youtube).getDataString());
        assertEquals("https://twitter.com/radiolider", clickAndGetIntent(activity, R.id.btn_twiter).getDataString());
        assertEquals("https://www.facebook.com/radiolider", clickAndGetIntent(activity, R.id.btn_facebook).getDataString());
        Intent instagram = clickAndGetIntent(activity, R.id.btn_instagram);
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("https://instagram.com/_u/radiolider", instagram.getDataString());
        Intent whatsapp = clickAndGetIntent(activity, R.id.btn_whatsapp);
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("51999999999@s.whatsapp.net", whatsapp.getStringExtra("jid"));

        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        assertEquals("twitter://user?screen_name=radiolider", clickAndGetIntent(activity, R.id.btn_twiter).getDataString());
    }

    @Test
    public void emptyHandlesHideTheirButtonsAndMissingWhatsappShowsADialog() throws Exception {
        // Empty handles hide their buttons. An empty or null youtubeChannel falls back to the
        // youtubeUser page.
        MainActivity activity = Stations.startStation("twitter", "", "facebook", "", "instagram", "", "youtubeChannel", "");
        assertEquals(View.GONE, activity.findViewById(R.id.btn_twiter).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_facebook).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_instagram).getVisibility());
        assertEquals("https://www.youtube.com/user/radiolider", clickAndGetIntent(activity, R.id.btn_youtube).getDataString());
        activity = Stations.startStation("youtubeChannel", null);
        assertEquals("https://www.youtube.com/user/radiolider", clickAndGetIntent(activity, R.id.btn_youtube).getDataString());

        // With this setting, starting an activity that no installed app handles fails, so the
        // WhatsApp button shows its not-installed dialog.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btn_whatsapp).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("No tiene instalada la aplicaci\u00f3n de whatsapp", message.getText().toString());

        // With both YouTube fields empty the button is hidden, and an empty WhatsApp number hides
        // that button too.
        activity = Stations.startStation("youtubeChannel", "", "youtubeUser", "", "whatsapp", "");
        assertEquals(View.GONE, activity.findViewById(R.id.btn_youtube).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_whatsapp).getVisibility());
    }

    @Test
    public void sponsorBannerPlaysAndOpensItsLinkOrCollapses() throws Exception {
        // With no link type, the guideline sits at 85% and the link opens as given. With the
        // fixture's other defaults, the click leaves the stream playing.
        MainActivity activity = Stations.startStation("sponsorLinkTipo", null);
        assertEquals(0.85f, ((ConstraintLayout.LayoutParams) activity.findViewById(R.id.guideline).getLayoutParams()).guidePercent, 0.001);
        assertEquals("https://example.com/patrocinador", clickAndGetIntent(activity, R.id.img_banner).getDataString());
        assertTrue(MainActivity.ESTADO_RADIO);
        assertTrue(MainActivity.getExoPlayer().getPlayWhenReady());

        // Link type "1" reads sponsorLink as a Facebook page name, and sponsorLinkPausa 1 pauses
        // the stream on the click.
        activity = Stations.startStation("sponsorLinkTipo", "1", "sponsorLink", "radiolider.sponsor", "sponsorLinkPausa", "1");
        MainActivity.ESTADO_RADIO = true;
        assertEquals("https://www.facebook.com/radiolider.sponsor", clickAndGetIntent(activity, R.id.img_banner).getDataString());
        assertFalse(MainActivity.ESTADO_RADIO);

        // With no link and no extension, the guideline moves to 1, collapsing the banner, and the
        // banner gets no click listener. A null link alone also leaves it without a listener.
        activity = Stations.startStation("sponsorLink", "", "sponsorExtension", null, "sponsorLinkTipo", "");
        assertEquals(1f, ((ConstraintLayout.LayoutParams) activity.findViewById(R.id.guideline).getLayoutParams()).guidePercent, 0);
        assertFalse(activity.findViewById(R.id.img_banner).hasOnClickListeners());
        activity = Stations.startStation("sponsorLink", null);
        assertFalse(activity.findViewById(R.id.img_banner).hasOnClickListeners());
    }

    @Test
    public void customButtonPausesAndOpensItsPage() throws Exception {
        MainActivity activity = Stations.startStation();
        // The custom button pauses a playing stream, then opens CustomActivity, whose WebView
        // loads the fixture's customButtonlink.
        MainActivity.ESTADO_RADIO = true;
        Intent custom = clickAndGetIntent(activity, R.id.img_custom);
        assertFalse(MainActivity.ESTADO_RADIO);
        assertFalse(MainActivity.getExoPlayer().getPlayWhenReady());
        assertEquals(CustomActivity.class.getName(), custom.getComponent().getClassName());
        CustomActivity page = Robolectric.buildActivity(CustomActivity.class, custom).setup().get();
        WebView web = page.findViewById(R.id.custom_webView);
        assertEquals("https://example.com/especial", shadowOf(web).getLastLoadedUrl());

        // customButtonImagen 0 hides the button.
        activity = Stations.startStation("customButtonImagen", "0");
        assertEquals(View.GONE, activity.findViewById(R.id.img_custom).getVisibility());
    }
}
