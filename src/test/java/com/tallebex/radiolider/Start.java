package com.tallebex.radiolider;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.tallebex.radiolider.activity.MainActivity;
import com.tallebex.radiolider.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stationserver.StationServer;

/**
 * The start command's host part (mvn -B test -Dtest=Start; no test by its name): starts the
 * stand-in station server, boots RadioApp from the manifest, launches SplashActivity, and once it
 * has stored the station and started MainActivity, starts that and the services it starts, then
 * prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static final String[] BUTTONS = {"youtube", "twiter", "facebook", "instagram", "whatsapp"};

    @Test
    public void run() throws Exception {
        StationServer server = Stations.serve();
        try {
            SplashActivity splash = Stations.download();
            if (shadowOf(splash).getNextStartedActivity() == null) {
                throw new IllegalStateException("SplashActivity did not download the station");
            }
            MainActivity main = Stations.startMain();
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();

            System.out.println("On air:      " + text(main, R.id.txt_nombre_programa) + ", "
                    + text(main, R.id.txt_hora_programa) + ": " + text(main, R.id.txt_descripcion_programa));
            StringBuilder visible = new StringBuilder();
            for (String button : BUTTONS) {
                if (main.findViewById(main.getResources().getIdentifier("btn_" + button, "id", main.getPackageName())).getVisibility() == View.VISIBLE) {
                    visible.append(button).append(' ');
                }
            }
            System.out.println("Social:      " + visible);
            System.out.println("Schedule:    " + visibility(main, R.id.select_lunes));
            System.out.println("Custom:      " + visibility(main, R.id.img_custom));
            System.out.println("Playing:     " + MainActivity.ESTADO_RADIO);
        } finally {
            server.stop();
        }
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String visibility(MainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
