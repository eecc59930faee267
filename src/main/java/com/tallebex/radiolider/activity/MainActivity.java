/*
 * Runs the station's main screen: it loads the stored Radio record, builds one shared ExoPlayer
 * for the station's stream and wires play/pause, social, contact, custom and sponsor buttons from
 * that record's fields. A public static flag ESTADO_RADIO holds the play state; the floating
 * button, the custom button and the banner set it, and onResume redraws the icon from it. The
 * volume seek bar and the music stream stay in step both ways: dragging sets the volume, and a
 * settings content observer moves the bar when the volume changes elsewhere. A one-minute Rx timer
 * calls showCurrentProgram to show the program airing now. initializeVariables must run before the
 * player setup because it loads mRadio, which every later step reads.
 */
package com.tallebex.radiolider.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.tallebex.radiolider.R;
import com.tallebex.radiolider.application.RadioApp;
import com.tallebex.radiolider.modal.Programa;
import com.tallebex.radiolider.modal.Radio;
import com.tallebex.radiolider.service.ClosingService;
import com.tallebex.radiolider.service.PlayerService;

import io.paperdb.Paper;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {

    /**
     * Static so getFabPlayPause can return it; each onCreate reassigns it, so it points to the
     * button of the latest created instance.
     */
    private static FloatingActionButton fabPlayPause;

    /**
     * Shared play state. It is true after a play action and false after a pause, and it is public
     * static so code outside this instance can read or change it.
     */
    public static boolean ESTADO_RADIO = false;

    private AudioManager audioManager;
    /**
     * Registered on system settings in onCreate and unregistered in onDestroy; it moves the seek
     * bar when the volume changes outside the bar.
     */
    private SettingsContentObserver mSettingsContentObserver;
    private SeekBar seekBar;
    /**
     * Last value seen in onProgressChanged; only the value at the end of a drag is written to
     * Paper, in onStopTrackingTouch.
     */
    int progress;

    private TextView mNombre, mHorario, mDescripcion;

    private LinearLayout btnProgramacion, btnContact, btnCustom, btnYoutube, btnTwiter, btnFacebook, btnInstagram, btnWhatsapp;

    /**
     * Station data read from Paper in initializeVariables; every click handler calls getDatos() on
     * it at click time, not at setup time.
     */
    private Radio mRadio;

    /**
     * Guideline that bounds the sponsor banner area; it is moved to the bottom edge when all three
     * sponsor fields are empty.
     */
    private Guideline mGuideline;

    private ImageView mBanner;
    /**
     * Static and built only while null, so one player outlives activity instances and is handed
     * out by getExoPlayer.
     */
    private static ExoPlayer exoPlayer;
    private Intent serviceLockScreen;

    /**
     * Request code passed when starting ContactoActivity and matched in onActivityResult.
     */
    private final static int FORM_REQUEST_CODE = 100;

    private ImageView imgCustom;

    /**
     * Handle of the minute timer, captured in onSubscribe and disposed in onDestroy.
     */
    private Disposable mInterval;

    /**
     * Parsing "HH:mm" gives a Date on the epoch day, so comparing getTime() values compares only
     * times of day; because parsing is lenient by default, "24:0" parses to the next day's
     * midnight.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeVariables, because that method looks up every
        // view by id.
        setContentView(R.layout.activity_main);

        //inicializamos las variables
        initializeVariables();

        // The player is only created when the static field is empty; a later onCreate reuses it
        // but still prepares a new media source below.
        if (exoPlayer == null){
            exoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).build();
        }

        //configuramos el player
        Uri uri = Uri.parse(mRadio.getDatos().getUrlStream());

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        // The data source sends a user agent built from the app name resource and reports transfer
        // sizes to the bandwidth meter.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getResources().getString(R.string.app_name)), bandwidthMeter);

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // The stream is read as one progressive source through the default extractors, from the
        // URL stored in the radio data.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(uri));

        // prepare only loads the source; sound starts once setPlayWhenReady(true) is called by one
        // of the click handlers.
        exoPlayer.prepare(mediaSource);

        // evento play - pause del boton +
        fabPlayPause = findViewById(R.id.btn_play_pause);
        fabPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag, the player, the icon and the PlayerService controller are changed
                // together so both receive the same command; PlayerService.mController must be
                // non-null when the button is tapped.
                if (!ESTADO_RADIO) {
                    ESTADO_RADIO = true;
                    exoPlayer.setPlayWhenReady(true);
                    fabPlayPause.setImageResource(R.drawable.ic_pause_black_24dp);

                    //activamos el reproductor de notificacion
                    PlayerService.mController.getTransportControls().play();

                } else {
                    ESTADO_RADIO = false;
                    exoPlayer.setPlayWhenReady(false);
                    fabPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);

                    //pausamos el reproductor de notificacion
                    PlayerService.mController.getTransportControls().pause();

                }
            }
        });

        //seteo evento y lista para volumen
        mSettingsContentObserver = new SettingsContentObserver(new Handler());
        // Registered on the application context with descendants included, so a change under any
        // system settings URI fires onChange.
        this.getApplicationContext().getContentResolver().registerContentObserver( android.provider.Settings.System.CONTENT_URI, true, mSettingsContentObserver);
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Max and start come from STREAM_MUSIC, so bar positions map one-to-one to volume steps;
        // with a max of 15 the bar has positions 0 to 15.
        seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Runs for both drags and setProgress calls; flag 0 sets the volume without
                // showing the system volume UI.
                progress = i;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saved under the paper_volume key only when the touch ends.
                Paper.book().write(getResources().getString(R.string.paper_volume),progress);
            }
        });

        //activamos servicio de la pantalla de bloqueo
        serviceLockScreen = new Intent(getApplicationContext(), PlayerService.class);
        // AutoPlay equal to 1 sends ACTION_PLAY to PlayerService; any other value sends
        // ACTION_PAUSE.
        if(mRadio.getDatos().getAutoPlay() == 1){
            serviceLockScreen.setAction(PlayerService.ACTION_PLAY);
        }else{
            serviceLockScreen.setAction(PlayerService.ACTION_PAUSE);
        }
        serviceLockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(serviceLockScreen);

        //activamos servicio para la notificacion cuando se cierra la app, minimizada
        Intent mainService = new Intent(getApplicationContext(), ClosingService.class);
        startService(mainService);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the timer, so showCurrentProgram no longer posts updates to this
        // instance's views.
        mInterval.dispose();
        // Any IllegalStateException from unregistering is dropped so super.onDestroy still runs.
        try {
            this.getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
        }catch (IllegalStateException e){
        }
        super.onDestroy();
    }

    private void initializeVariables(){
        // A Radio must already be stored under this key, since every following step calls
        // mRadio.getDatos().
        mRadio =  Paper.book().read(getResources().getString(R.string.paper_radio));

        seekBar    = findViewById(R.id.seekBar1);
        mNombre    = findViewById(R.id.txt_nombre_programa);
        mHorario   = findViewById(R.id.txt_hora_programa);
        mDescripcion = findViewById(R.id.txt_descripcion_programa);
        mBanner = findViewById(R.id.img_banner);

        btnYoutube = findViewById(R.id.btn_youtube);
        btnYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                // The channel is preferred and the user is used only when the channel is null or empty.
                if(mRadio.getDatos().getYoutubeChannel() != null && !mRadio.getDatos().getYoutubeChannel().equals("")) {
                    url = getResources().getString(R.string.path_youtube_channel)+mRadio.getDatos().getYoutubeChannel();
                }else{
                    url = getResources().getString(R.string.path_youtube_user)+mRadio.getDatos().getYoutubeUser();
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    // The package lookup only decides whether NEW_TASK is added; the URL is the
                    // same either way, and the lookup failure when the app is missing is
                    // swallowed.
                    getPackageManager().getPackageInfo("com.google.android.youtube",0);
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception e) {
                }

                startActivity(browserIntent);
            }
        });

        btnTwiter = findViewById(R.id.btn_twiter);
        btnTwiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent;
                try{
                    // If the lookup succeeds, the app path string is used; if it throws, the catch
                    // builds the web path. Both end with the same handle.
                    getPackageManager().getPackageInfo("com.twitter.android",0);
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.path_twiter_app)+mRadio.getDatos().getTwitter()));
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }catch (Exception e){
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.path_twiter_web)+mRadio.getDatos().getTwitter()));
                }
                startActivity(browserIntent);
            }
        });

        btnFacebook = findViewById(R.id.btn_facebook);
        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent;
                try{
                    // Same app-or-web choice as the previous button, using the app and web path
                    // strings for this service, without adding NEW_TASK.
                    getPackageManager().getPackageInfo("com.facebook.katana",0);
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.path_facebook_app)+mRadio.getDatos().getFacebook()));
                }catch (Exception e){
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.path_facebook_web)+mRadio.getDatos().getFacebook()));
                }
                startActivity(browserIntent);
            }
        });

        btnInstagram = findViewById(R.id.btn_instagram);
        btnInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Create the Intent for the Instagram profile, preferring the app.
                Uri uri = Uri.parse(getResources().getString(R.string.path_instagram)+mRadio.getDatos().getInstagram());
                Intent instagram = new Intent(Intent.ACTION_VIEW, uri);
                // setPackage limits the intent to that app; if it cannot be resolved,
                // ActivityNotFoundException falls back to the same URI with no package, so any
                // handler such as a browser can open it.
                instagram.setPackage("com.instagram.android");

                try {
                    startActivity(instagram);
                }catch (ActivityNotFoundException e){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.path_instagram)+mRadio.getDatos().getInstagram())));
                }

            }
        });

        btnWhatsapp = findViewById(R.id.btn_whatsapp);
        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every '+' and trims the ends, e.g. " +5491122334455 " becomes
                // "5491122334455"; configBotonera hides this button when the field is null or
                // empty.
                String Number = String.valueOf(mRadio.getDatos().getWhatsapp()).replaceAll("\\+","").trim();
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_MAIN);
                    // An explicit component plus package target the conversation screen, and the
                    // jid extra is the cleaned number followed by "@s.whatsapp.net".
                    sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                    sendIntent.putExtra("jid", Number + "@s.whatsapp.net");
                    sendIntent.setPackage("com.whatsapp");
                    startActivity(sendIntent);
                } catch (Exception e) {
                    // Any exception while building or starting the intent, such as the app not
                    // being installed, shows this dialog; its only button dismisses it.
                    AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                    alert.setTitle("Whatsapp");
                    alert.setMessage("No tiene instalada la aplicaci\u00f3n de whatsapp");
                    alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.show();
                }
            }
        });

        // Opens the schedule screen; showCurrentProgram hides this button when the radio has no
        // programacion.
        btnProgramacion = findViewById(R.id.select_lunes);
        btnProgramacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ProgramacionActivity.class);
                startActivity(intent);
            }
        });

        btnContact = findViewById(R.id.img_contact);
        btnContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ContactoActivity.class);
                // Started for a result so onActivityResult can show the thank-you Snackbar.
                startActivityForResult(intent, FORM_REQUEST_CODE);
            }
        });

        btnCustom = findViewById(R.id.img_custom);

        imgCustom = findViewById(R.id.img_custom_image);
        //obtenemos el estatus del boton para vervisivilidad
        if(mRadio.getDatos().getCustomButtonImagen() == 0){
            btnCustom.setVisibility(View.GONE);
        }else if(mRadio.getDatos().getCustomButtonImagen() == 1){
            btnCustom.setVisibility(View.VISIBLE);
            //obtenemos el path de la imagen
            String imageUrl = getResources().getString(R.string.path_custom_image)+getResources().getString(R.string.radio_id)+".png";
            RadioApp.getInstance().loadImage(imageUrl, imgCustom, false);
            btnCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // CustomButtonPausa equal to 1 pauses the radio before CustomActivity opens;
                    // any other value starts playback. Either way the icon and the flag follow.
                    if(mRadio.getDatos().getCustomButtonPausa() != 1) {
                        ESTADO_RADIO = true;
                        exoPlayer.setPlayWhenReady(true);
                        fabPlayPause.setImageResource(R.drawable.ic_pause_black_24dp);
                    } else {
                        ESTADO_RADIO = false;
                        exoPlayer.setPlayWhenReady(false);
                        fabPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                    }

                    Intent intent = new Intent(v.getContext(), CustomActivity.class);
                    startActivity(intent);
                }
            });
        }

        //obtenemos el path del banner
        String bannerUrl = getResources().getString(R.string.path_banner)+getResources().getString(R.string.radio_id)+mRadio.getDatos().getSponsorExtension();
        //cargamos la imagen dependiendo si es gif o no
        if(mRadio.getDatos().getSponsorExtension() != null && mRadio.getDatos().getSponsorExtension().toLowerCase().equals(".gif")){
            // The gif mode is used only when the extension equals ".gif" ignoring case. The URL is
            // path_banner + radio_id + extension.
            RadioApp.getInstance().loadImage(bannerUrl, mBanner, true);
        }else{
            RadioApp.getInstance().loadImage(bannerUrl, mBanner, false);
        }

        mGuideline = findViewById(R.id.guideline);

        //obtenemos los datos del sponsor y verificamos si esta vacio
        //para desaparecer el layout
        if( ((mRadio.getDatos().getSponsorLink() == null) || mRadio.getDatos().getSponsorLink().equals("")) &&
                ((mRadio.getDatos().getSponsorExtension() == null) || mRadio.getDatos().getSponsorExtension().equals("")) &&
                ((mRadio.getDatos().getSponsorLinkTipo() == null) || mRadio.getDatos().getSponsorLinkTipo().equals(""))){
            // guidePercent 1 puts the guideline at the bottom edge so the banner region takes no
            // space. This happens only when link, extension and link type are all null or empty.
            ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams)mGuideline.getLayoutParams();
            param.guidePercent = 1f;
            mGuideline.setLayoutParams(param);
        }

        // Without a sponsor link the banner gets no click listener.
        if(mRadio.getDatos().getSponsorLink() != null && !mRadio.getDatos().getSponsorLink().equals("")) {
            //asignamos el evento al banner
            //si tiene el primero la app y luego lo web
            mBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same rule as the custom button: SponsorLinkPausa equal to 1 pauses and any
                    // other value plays before the link opens.
                    if(mRadio.getDatos().getSponsorLinkPausa() != 1) {
                        ESTADO_RADIO = true;
                        exoPlayer.setPlayWhenReady(true);
                        fabPlayPause.setImageResource(R.drawable.ic_pause_black_24dp);
                    } else {
                        ESTADO_RADIO = false;
                        exoPlayer.setPlayWhenReady(false);
                        fabPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                    }

                    Intent browserIntent;
                    //si el link es de facebook y la aplicacion esta instalada entonces use la url de la app
                    if(mRadio.getDatos().getSponsorLinkTipo() != null && mRadio.getDatos().getSponsorLinkTipo().equals("1")) {
                        try{
                            getPackageManager().getPackageInfo("com.facebook.katana",0);
                            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.path_facebook_app)+mRadio.getDatos().getSponsorLink()));
                        }catch (Exception e){
                            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.path_facebook_web)+mRadio.getDatos().getSponsorLink()));
                        }
                    }else{
                        // The stored link must be a full URL here, since nothing is prepended.
                        browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mRadio.getDatos().getSponsorLink()));
                    }
                    startActivity(browserIntent);
                }
            });
        }

        // The color is stored without '#', e.g. "FF5722" becomes "#FF5722"; MULTIPLY tints the
        // bar's progress drawable.
        seekBar.getProgressDrawable().setColorFilter(Color.parseColor("#"+mRadio.getDatos().getColorPrincipal()), PorterDuff.Mode.MULTIPLY);

        //iniciamos el interval para refrescar la descripcion
        Observable.interval(0,60, TimeUnit.SECONDS).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDestroy can stop the timer.
                mInterval = d;
            }

            @Override
            public void onNext(Long value) {
                //cargamos la programacion
                showCurrentProgram();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        //visibilidad botonera
        configBotonera();
    }

    /**
     * Runs once at creation. Each social button is hidden when its field is null or empty; the
     * YouTube button is hidden only when both channel and user are empty, matching its click rule.
     */
    private void configBotonera(){
        if(mRadio.getDatos().getFacebook() == null || mRadio.getDatos().getFacebook().equals("")){
            btnFacebook.setVisibility(View.GONE);
        }

        if(mRadio.getDatos().getInstagram() == null || mRadio.getDatos().getInstagram().equals("")){
            btnInstagram.setVisibility(View.GONE);
        }

        if(mRadio.getDatos().getWhatsapp() == null || mRadio.getDatos().getWhatsapp().equals("")){
            btnWhatsapp.setVisibility(View.GONE);
        }

        if(mRadio.getDatos().getTwitter() == null || mRadio.getDatos().getTwitter().equals("")){
            btnTwiter.setVisibility(View.GONE);
        }

        if( (mRadio.getDatos().getYoutubeChannel() == null || mRadio.getDatos().getYoutubeChannel().equals("")) &&
                (mRadio.getDatos().getYoutubeUser() == null || mRadio.getDatos().getYoutubeUser().equals("")) ){
            btnYoutube.setVisibility(View.GONE);
        }
    }

    /**
     * Built with a Handler created on the main thread in onCreate, so onChange runs there and can
     * touch the seek bar directly.
     */
    public class SettingsContentObserver extends ContentObserver {

        public SettingsContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.v("SettingsContentObserver", "Settings change detected");
            // Moving the bar fires onProgressChanged, which writes the same value back to the
            // stream.
            seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        }
    }

    /**
     * Returns the button of the latest created instance, or null before any onCreate.
     */
    public static FloatingActionButton getFabPlayPause(){
        return fabPlayPause;
    }

    /**
     * Returns the shared player, or null until the first onCreate builds it.
     */
    public static ExoPlayer getExoPlayer(){
        return exoPlayer;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The icon is redrawn from the static flag because the flag may have changed while this
        // screen was not showing.
        if(ESTADO_RADIO){
            fabPlayPause.setImageResource(R.drawable.ic_pause_black_24dp);
        }else{
            fabPlayPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FORM_REQUEST_CODE) {
            // Only FORM_SUBMITTED shows the thank-you message. RESULT_OK does not.
            if (resultCode == ContactoActivity.FORM_SUBMITTED) {
                Snackbar.make(findViewById(android.R.id.content), "Gracias por su comentario", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Picks today's program list, clears the three text views, then shows the first program whose
     * start is at or before now and whose end is after now.
     */
    private void showCurrentProgram() {

        //inicializamos calendario
        Calendar calendar = Calendar.getInstance();

        // DAY_OF_WEEK is compared with the Calendar constants, so each weekday maps to its own
        // list in the programacion.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int hora = calendar.get(Calendar.HOUR_OF_DAY);
        int minuto = calendar.get(Calendar.MINUTE);

        List<Programa> arrayList = null;

        // With no programacion the schedule button is hidden and arrayList stays null, so only the
        // clearing below happens.
        if(mRadio.getProgramacion() != null){
            switch (dayOfWeek){
                case Calendar.MONDAY:
                    arrayList = mRadio.getProgramacion().getLunes();
                    break;
                case Calendar.TUESDAY:
                    arrayList = mRadio.getProgramacion().getMartes();
                    break;
                case Calendar.WEDNESDAY:
                    arrayList = mRadio.getProgramacion().getMiercoles();
                    break;
                case Calendar.THURSDAY:
                    arrayList = mRadio.getProgramacion().getJueves();
                    break;
                case Calendar.FRIDAY:
                    arrayList = mRadio.getProgramacion().getViernes();
                    break;
                case Calendar.SATURDAY:
                    arrayList = mRadio.getProgramacion().getSabado();
                    break;
                case Calendar.SUNDAY:
                    arrayList = mRadio.getProgramacion().getDomingo();
                    break;
            }
        }else{
            //ocultamos el botton de programacion
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btnProgramacion.setVisibility(View.GONE);
                }
            });
        }

        // Clearing first leaves the fields empty when no program matches; runnables posted from
        // one thread run in order, so this clear lands before any set below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNombre.setText("");
                mHorario.setText("");
                mDescripcion.setText("");
            }
        });

        if(arrayList != null && arrayList.size() > 0) {
            for (final Programa prog : arrayList) {

                // desde and hasta are expected as "H:mm" or "HH:mm"; each part is trimmed before
                // parsing.
                String[] horaInicio = prog.getDesde().split(":");

                int horaDesde = Integer.parseInt(horaInicio[0].trim());
                int minDesde = Integer.parseInt(horaInicio[1].trim());

                String[] horaFinal = prog.getHasta().split(":");

                int horaHasta = Integer.parseInt(horaFinal[0].trim());
                // An end hour of 0 means midnight at the end of the day: "22:00"–"00:00" becomes
                // 22:00–24:00, and "24:0" parses to the next day's midnight, so at 23:30 the check
                // 22:00 <= 23:30 < 24:00 passes.
                horaHasta = (horaHasta == 0) ? 24 : horaHasta;
                int minHasta = Integer.parseInt(horaFinal[1].trim());

                try {
                    Date dateDesde = sdf.parse(prog.getDesde());
                    // Built from ints without padding, e.g. 9 and 5 give "9:5", which the HH:mm
                    // pattern still reads as 09:05.
                    Date dateHasta = sdf.parse(String.valueOf(horaHasta) + ":" + String.valueOf(minHasta));
                    Date dateCurrent = sdf.parse(String.valueOf(hora) + ":" + String.valueOf(minuto));

                    boolean isShow = false;

                    // Start is inclusive and end exclusive, so at 10:00 a program ending at 10:00
                    // does not match but the one starting at 10:00 does.
                    if ((dateDesde.getTime() <= dateCurrent.getTime()) && dateHasta.getTime() > dateCurrent.getTime()){
                        isShow = true;
                    }

                    //verificamos si el evento del programa existe
                    if (isShow) {

                        //mostramos el nombre del programa actual
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //seteamos los datos por horario
                                mNombre.setText(prog.getNombre());
                                // Shows the stored desde and hasta strings, so an end of "00:00"
                                // is displayed as written, not as 24.
                                mHorario.setText("de " + prog.getDesde() + " a " + prog.getHasta());
                                mDescripcion.setText(prog.getDescripcion());
                            }
                        });

                        // The first match in list order wins, and later entries are not checked.
                        break;
                    }
                } catch (ParseException e) {
                    // An entry whose times fail to parse is logged and skipped, and the loop goes
                    // on to the next one.
                    e.printStackTrace();
                }
            }
        }
    }
}
