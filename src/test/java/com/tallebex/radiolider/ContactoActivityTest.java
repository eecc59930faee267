/*
 * Drives the contact form under Robolectric. An empty field is refused locally with an error
 * dialog. A send to the test station server either shows the server's rejection or finishes the
 * form with FORM_SUBMITTED. A failed or refused send shows a snackbar. The helpers open a filled
 * form, poll for its outcome and read the dialog's text.
 */
package com.tallebex.radiolider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tallebex.radiolider.activity.ContactoActivity;
import com.tallebex.radiolider.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;

import stationserver.StationServer;

@RunWith(RobolectricTestRunner.class)
public class ContactoActivityTest {

    /**
     * Stores the default station fixture, then builds a fresh, fully set-up form and fills its
     * three fields.
     */
    private static ContactoActivity open(String nombre, String email, String mensaje) throws Exception {
        Stations.store(Stations.station());
        ContactoActivity activity = Robolectric.buildActivity(ContactoActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_nombre)).setText(nombre);
        ((EditText) activity.findViewById(R.id.edt_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edt_mensaje)).setText(mensaje);
        return activity;
    }

    private static DialogFragment dialog(ContactoActivity activity) {
        // Running the pending main-looper tasks first lets a dialog shown by a posted transaction
        // be found by its tag. Returns null when no dialog is showing.
        ShadowLooper.idleMainLooper();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("DialogErrorFragment");
    }

    /** Sends, then waits for the server's answer, which Retrofit hands over on OkHttp's thread here. */
    private static DialogFragment send(ContactoActivity activity) throws InterruptedException {
        activity.findViewById(R.id.btn_send_message).performClick();
        // Polls every 50 ms for at most 200 rounds, about 10 seconds, until the form finishes, a
        // dialog appears or a snackbar shows. If none of these happens, the result is simply null.
        for (int i = 0; i < 200 && !activity.isFinishing() && dialog(activity) == null && Stations.snackbar(activity) == null; i++) {
            Thread.sleep(50);
        }
        return dialog(activity);
    }

    private static String message(DialogFragment dialog) {
        return ((TextView) dialog.getDialog().findViewById(R.id.error_mensaje)).getText().toString();
    }

    @Test
    public void eachEmptyFieldShowsItsErrorAndSendsNothing() throws Exception {
        String[][] cases = {
                {"", "oyente@example.com", "Hola", "Es necesario que ingreses tu nombre."},
                {"Ana", "", "Hola", "Es necesario que ingreses tu email."},
                {"Ana", "oyente@example.com", "", "Es necesario que ingreses un mensaje."}};
        for (String[] c : cases) {
            ContactoActivity activity = open(c[0], c[1], c[2]);
            activity.findViewById(R.id.btn_send_message).performClick();
            DialogFragment dialog = dialog(activity);
            assertEquals(c[3], message(dialog));
            // Accepting closes the dialog and leaves the form open for correction.
            dialog.getDialog().findViewById(R.id.btn_aceptar).performClick();
            assertNull(dialog(activity));
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void serverRejectsABadEmailAndThanksForAGoodMessage() throws Exception {
        StationServer server = Stations.serve();
        try {
            ContactoActivity activity = open("Ana", "correo-invalido", "Hola");
            // The form sends an invalid email, and this rejection text comes back from the server.
            assertEquals("El email ingresado no es v\u00e1lido", message(send(activity)));
            assertFalse(activity.isFinishing());

            activity = open("Ana", "oyente@example.com", "Hola");
            // A good message shows no dialog, and the form finishes with FORM_SUBMITTED as its
            // result code.
            assertNull(send(activity));
            assertTrue(activity.isFinishing());
            assertEquals(ContactoActivity.FORM_SUBMITTED, shadowOf(activity).getResultCode());
        } finally {
            server.stop();
        }

        // The main screen opens the form for a result and, on FORM_SUBMITTED, thanks the listener
        // with a snackbar.
        MainActivity main = Stations.startMain();
        main.findViewById(R.id.img_contact).performClick();
        Intent form = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(form, ContactoActivity.FORM_SUBMITTED, null);
        ShadowLooper.idleMainLooper();
        assertEquals("Gracias por su comentario", Stations.snackbar(main));
    }

    @Test
    public void aSendThatFailsOrIsRefusedIsReportedAndTheFormStays() throws Exception {
        ContactoActivity activity = open("Ana", "oyente@example.com", "Hola");
        // No server is started here, so the request fails and only a snackbar is shown.
        assertNull(send(activity));
        assertEquals("No se pudo enviar el mensaje", Stations.snackbar(activity));
        assertFalse(activity.isFinishing());

        // This server answers every request with HTTP 503 and no body (length -1). The form
        // reports it the same way as a failed connection.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
        refusing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        refusing.start();
        try {
            activity = open("Ana", "oyente@example.com", "Hola");
            assertNull(send(activity));
            assertEquals("No se pudo enviar el mensaje", Stations.snackbar(activity));
            assertFalse(activity.isFinishing());
        } finally {
            refusing.stop(0);
        }
    }
}
