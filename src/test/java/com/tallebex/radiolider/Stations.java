package com.tallebex.radiolider;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallebex.radiolider.activity.MainActivity;
import com.tallebex.radiolider.activity.SplashActivity;
import com.tallebex.radiolider.modal.Radio;
import com.tallebex.radiolider.service.ClosingService;
import com.tallebex.radiolider.service.PlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import io.paperdb.Paper;
import stationserver.StationServer;

/**
 * The stand-in server's station, stored under "radio" as SplashActivity stores it, and the host's
 * part of starting MainActivity: the services it starts are started as the system would.
 */
public class Stations {

    public static JsonObject station() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/station/radio/1.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static void store(JsonObject station) {
        Paper.book().write("radio", new Gson().fromJson(station, Radio.class));
    }

    /**
     * Stores the station with the given datos fields replaced (name, value, ...) and starts MainActivity.
     */
    public static MainActivity startStation(String... datos) throws IOException {
        JsonObject station = station();
        for (int i = 0; i < datos.length; i += 2) {
            station.getAsJsonObject("datos").addProperty(datos[i], datos[i + 1]);
        }
        store(station);
        return startMain();
    }

    public static StationServer serve() throws IOException {
        return new StationServer(8089, Paths.get("stubs/station"));
    }

    /**
     * Launches SplashActivity and waits until its download has finished it.
     */
    public static SplashActivity download() throws InterruptedException {
        return awaitFinish(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /**
     * Waits until the splash's download has finished it, or for 10 s.
     */
    public static SplashActivity awaitFinish(SplashActivity splash) throws InterruptedException {
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return splash;
    }

    /**
     * The text of the Snackbar that the activity shows, or null.
     */
    public static String snackbar(Activity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    public static ServiceController<PlayerService> player;
    public static ServiceController<ClosingService> closing;

    public static MainActivity startMain() {
        MainActivity.ESTADO_RADIO = false;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowApplication application = shadowOf((Application) RuntimeEnvironment.getApplication());
        Intent service;
        while ((service = application.getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(PlayerService.class.getName())) {
                player = Robolectric.buildService(PlayerService.class, service).create().startCommand(0, 1);
            } else {
                closing = Robolectric.buildService(ClosingService.class, service).create().startCommand(0, 1);
            }
        }
        return activity;
    }

    /**
     * The system's part, which Robolectric leaves out: hands the last play or pause that the
     * controller was told to the session's callback.
     */
    public static void deliverToSession() {
        MediaSession session = ReflectionHelpers.getField(player.get(), "mSession");
        MediaSession.Callback callback = ReflectionHelpers.getField(ReflectionHelpers.getField(session, "mCallback"), "mCallback");
        if (shadowOf(PlayerService.mController.getTransportControls()).getLastPerformedAction() == PlaybackState.ACTION_PLAY) {
            callback.onPlay();
        } else {
            callback.onPause();
        }
    }
}
