/*
 * Shows the station's contact form, checks that name, email and message are filled in, and sends
 * them to the server through RestService together with a check value built from the radio id and
 * the email. If the server replies with error zero, the activity sets FORM_SUBMITTED as its result
 * and closes. A play/pause button changes the shared MainActivity.ESTADO_RADIO flag, the ExoPlayer
 * from MainActivity and the transport controls of PlayerService.mController together, so all three
 * must exist before this screen opens. The colours come from the Radio that is read from Paper
 * storage on create.
 */
package com.tallebex.radiolider.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallebex.radiolider.R;
import com.tallebex.radiolider.dialog.DialogErrorFragment;
import com.tallebex.radiolider.modal.Radio;
import com.tallebex.radiolider.service.PlayerService;
import com.tallebex.radiolider.service.RestService;

import io.paperdb.Paper;

import java.security.MessageDigest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ContactoActivity extends AppCompatActivity{

    /**
     * Result code set once the server accepts the message, so the caller can tell a sent form
     * apart from a plain close.
     */
    public static final int FORM_SUBMITTED = 100;

    private ImageView imgRadio;
    private LinearLayout btnRadio;

    private Button btnSend;
    private ImageButton mCerrar;
    private Radio mRadio;
    private TextView mTitulo;
    private EditText mNombre, mEmail, mMensaje;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contacto);

        mRadio = Paper.book().read(getResources().getString(R.string.paper_radio));

        mTitulo = findViewById(R.id.textView);
        mNombre = findViewById(R.id.edt_nombre);
        mEmail = findViewById(R.id.edt_email);
        mMensaje = findViewById(R.id.edt_mensaje);

        imgRadio = findViewById(R.id.img_estado_radio);
        btnRadio = findViewById(R.id.linear_btn_radio);

        // The stored colour has no leading hash, so "FF0000" becomes "#FF0000"; Color.parseColor
        // throws IllegalArgumentException on any text it cannot parse.
        btnRadio.setBackgroundColor(Color.parseColor("#" + mRadio.getDatos().getColorPrincipal()));

        // The icon shows the action the button will take: pause while playing, play while stopped.
        if(MainActivity.ESTADO_RADIO){
            imgRadio.setImageResource(R.drawable.ic_pause_black_24dp);
        }else{
            imgRadio.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        }

        btnRadio.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag, the player and the media session change in one step, so every screen
                // that reads ESTADO_RADIO agrees with what the player is doing.
                if(!MainActivity.ESTADO_RADIO){
                    MainActivity.ESTADO_RADIO = true;
                    MainActivity.getExoPlayer().setPlayWhenReady(true);
                    imgRadio.setImageResource(R.drawable.ic_pause_black_24dp);
                    PlayerService.mController.getTransportControls().play();
                }else{
                    MainActivity.ESTADO_RADIO = false;
                    MainActivity.getExoPlayer().setPlayWhenReady(false);
                    imgRadio.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                    PlayerService.mController.getTransportControls().pause();
                }
            }
        });

        mCerrar = findViewById(R.id.btn_close);
        mCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSend = findViewById(R.id.btn_send_message);
        btnSend.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fields are checked in the order name, email, message. Only the first empty field
                // gets a dialog, and its dismiss listener puts focus back on that field. Text that
                // is only spaces counts as filled, because it is not trimmed.
                if(mNombre.getText().toString().equals("")){
                    final DialogErrorFragment dialog = DialogErrorFragment.newInstance(DialogErrorFragment.ERROR_NOMBRE);
                    dialog.setDialogListener(new DialogErrorFragment.DialogErrorFragmentListener() {
                        @Override
                        public void onDismissDialog() {
                            mNombre.requestFocus();
                        }
                    });
                    dialog.show(getFragmentManager(), DialogErrorFragment.TAG);
                }else if(mEmail.getText().toString().equals("")){
                    final DialogErrorFragment dialog = DialogErrorFragment.newInstance(DialogErrorFragment.ERROR_EMAIL);
                    dialog.setDialogListener(new DialogErrorFragment.DialogErrorFragmentListener() {
                        @Override
                        public void onDismissDialog() {
                            mEmail.requestFocus();
                        }
                    });
                    dialog.show(getFragmentManager(), DialogErrorFragment.TAG);
                }else if(mMensaje.getText().toString().equals("")){
                    final DialogErrorFragment dialog = DialogErrorFragment.newInstance(DialogErrorFragment.ERROR_MENSAJE);
                    dialog.setDialogListener(new DialogErrorFragment.DialogErrorFragmentListener() {
                        @Override
                        public void onDismissDialog() {
                            mMensaje.requestFocus();
                        }
                    });
                    dialog.show(getFragmentManager(), DialogErrorFragment.TAG);
                }else {
                    // A new Retrofit client is built on each send. It uses the base URL from
                    // R.string.path_server and parses the JSON reply with Gson.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(getResources().getString(R.string.path_server))
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();

                    // Request check value built from the radio id and the sender's email
                    String md5 = md5("check" + getResources().getString(R.string.radio_id) + "-" + mEmail.getText().toString() + "md5");

                    // The radio id, name, email, message and check value are passed in that order.
                    RestService service = retrofit.create(RestService.class);
                    Call<JsonObject> call2 = service.sendMessage(getResources().getString(R.string.radio_id),
                            mNombre.getText().toString(),
                            mEmail.getText().toString(),
                            mMensaje.getText().toString(), md5);
                    // enqueue runs the request off the main thread and delivers the callbacks on
                    // the main thread, so they can update views and finish the activity.
                    call2.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // body() is null when the status is not 2xx.
                            if (response.body() == null) {
                                // Sending a non-2xx reply to onFailure gives it the same snackbar
                                // as a network failure.
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            int status = response.body().get("status").getAsInt();
                            int error = response.body().get("error").getAsInt();
                            String description = response.body().get("errorDescription").getAsString();

                            // Error 0 means the message was accepted. Error 2 shows the
                            // invalid-email dialog and returns focus to the email field. Any other
                            // positive code shows the server's description in a snackbar, and the
                            // form stays open.
                            if (error > 0) {
                                if (error == 2) {
                                    final DialogErrorFragment dialog = DialogErrorFragment.newInstance(DialogErrorFragment.ERROR_EMAIL_INVALIDO);
                                    dialog.setDialogListener(new DialogErrorFragment.DialogErrorFragmentListener() {
                                        @Override
                                        public void onDismissDialog() {
                                            mEmail.requestFocus();
                                        }
                                    });
                                    dialog.show(getFragmentManager(), DialogErrorFragment.TAG);
                                } else {
                                    Snackbar.make(findViewById(android.R.id.content), description, Snackbar.LENGTH_SHORT).show();
                                }
                            } else {
                                // Set before finish so the result reaches the activity that
                                // started this one.
                                setResult(FORM_SUBMITTED);
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // The form stays filled, so the user can send it again.
                            Snackbar.make(findViewById(android.R.id.content), "No se pudo enviar el mensaje", Snackbar.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });

        mTitulo.setTextColor(Color.parseColor("#" + mRadio.getDatos().getColorPrincipal()));
    }

    /**
     * Returns the MD5 digest of s as 32 lowercase hex characters. Each of the 16 bytes is
     * formatted with "%02X" as two digits, so byte 0x0A gives "0A", which toLowerCase turns into
     * "0a". getBytes uses the platform default charset, so non-ASCII text is encoded in whatever
     * charset the device uses. Any exception makes the method return an empty result instead of
     * throwing.
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (int i=0; i<messageDigest.length; i++)
                hexString.append(String.format("%02X", messageDigest[i]));
            return hexString.toString().toLowerCase();

        } catch (Exception e) {
            return "";
        }
    }

}
