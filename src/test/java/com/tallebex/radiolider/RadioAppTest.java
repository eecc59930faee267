/*
 * Robolectric tests of app startup: the first checks that the manifest's application is the
 * RadioApp singleton with its preferences service and Firebase ready, and that the splash shows a
 * dialog right away; the others drive SplashActivity against a local StationServer on port 8089,
 * checking that a served station is stored under the Paper key "radio" before MainActivity starts,
 * and that no server or no station leaves the splash open with a retry Snackbar.
 */
package com.tallebex.radiolider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.tallebex.radiolider.activity.MainActivity;
import com.tallebex.radiolider.activity.SplashActivity;
import com.tallebex.radiolider.application.RadioApp;
import com.tallebex.radiolider.modal.Radio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;

import io.paperdb.Paper;
import stationserver.StationServer;

@RunWith(RobolectricTestRunner.class)
public class RadioAppTest {

    @Test
    public void appStartsFromTheManifestAndSplashReportsMissingPlayServices() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RadioApp);
        assertSame(app, RadioApp.getInstance());
        assertNotNull(RadioApp.getInstance().getSharedPreferencesService());
        assertFalse(FirebaseApp.getApps(app).isEmpty());

        Robolectric.buildActivity(SplashActivity.class).setup();
        // No looper idling happens first, so the splash must show this dialog synchronously during
        // setup().
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void splashStoresTheStationAndOpensMain() throws Exception {
        StationServer server = Stations.serve();
        try {
            SplashActivity splash = Stations.download();
            assertTrue(splash.isFinishing());
            Radio radio = Paper.book().read("radio");
            // Both values must match the station JSON that serve() hands out.
            assertEquals("C62828", radio.getDatos().getColorPrincipal());
            assertEquals(4, radio.getProgramacion().getDomingo().size());
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            // Stopping in finally frees port 8089, which later servers bind again; a server left
            // running would make that bind fail.
            server.stop();
        }
    }

    @Test
    public void splashStaysAndRetriesWhenTheServerIsDownOrHasNoStation() throws Exception {
        SplashActivity splash = null;
        for (String data : new String[]{"stubs", null}) {
            // Rooting the server at "stubs" puts the station files one folder deeper than it
            // looks, so the station request misses; null means no server at all.
            StationServer server = data == null ? null : new StationServer(8089, Paths.get(data));
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The download runs off the main thread, so the test waits before idling the looper to
            // run the result it posted.
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper();
            if (server != null) {
                server.stop();
            }
            assertFalse(splash.isFinishing());
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertNull(Paper.book().read("radio"));
            assertEquals("No se pudo cargar la radio", Stations.snackbar(splash));
        }

        StationServer server = Stations.serve();
        try {
            // splash now holds the no-server activity; its Snackbar action retries the download
            // against the server just started.
            splash.findViewById(android.support.design.R.id.snackbar_action).performClick();
            assertTrue(Stations.awaitFinish(splash).isFinishing());
        } finally {
            server.stop();
        }
    }
}
