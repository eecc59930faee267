/*
 * Shows a radio station's weekly program schedule one day at a time, next to a play/pause button
 * for the shared player. onCreate loads the stored Radio from Paper and records today's
 * DAY_OF_WEEK. It wires each of the seven day buttons to enableCurrentDay with that button's day,
 * and starts a one-minute timer that reselects today. enableCurrentDay is the only path that
 * changes the list: it resets every day button, then highlights and disables the chosen one and
 * installs a new ProgramaAdapter for that day's list. The timer's Disposable is kept in mTimer so
 * onDestroy can stop it.
 */
package com.tallebex.radiolider.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallebex.radiolider.R;
import com.tallebex.radiolider.adapter.ProgramaAdapter;
import com.tallebex.radiolider.modal.Programacion;
import com.tallebex.radiolider.modal.Radio;
import com.tallebex.radiolider.service.PlayerService;

import io.paperdb.Paper;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class ProgramacionActivity extends AppCompatActivity {

    private TextView mTitulo;
    private TextView mSinProgramacion;
    private LinearLayout mLunes, mMartes, mMiercoles, mJueves, mViernes, mSabado, mDomingo;
    private ImageButton mCerrar;
    /**
     * Station data read in onCreate; it supplies the weekly schedule and the main color used for
     * the radio button, the title and the selected day.
     */
    private Radio mRadio;
    /**
     * May be null, in which case enableCurrentDay only resets the day buttons and leaves the list
     * and the empty-schedule text as they were.
     */
    private Programacion mListProgramacion;
    /**
     * Calendar.DAY_OF_WEEK value, 1 for Sunday through 7 for Saturday, read once in onCreate and
     * used as "today" by every later call.
     */
    private int mDay;
    private RecyclerView recyclerView;
    private ProgramaAdapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private LinearLayout btnRadio;
    private ImageView imgRadio;
    private Disposable mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programacion);
        // Reads the Radio that SplashActivity stores under the same key; the next line
        // dereferences it, so this screen depends on that write having happened.
        mRadio = Paper.book().read(getResources().getString(R.string.paper_radio));
        mListProgramacion = mRadio.getProgramacion();
        mDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        mTitulo = findViewById(R.id.textView);
        mSinProgramacion = findViewById(R.id.txt_programacion_vacia);

        recyclerView = findViewById(R.id.list_programacion);
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        imgRadio = findViewById(R.id.img_estado_radio);
        btnRadio = findViewById(R.id.linear_btn_radio);

        // The icon follows the shared flag, so it shows pause while the radio is playing and play
        // while it is stopped.
        if(MainActivity.ESTADO_RADIO){
            imgRadio.setImageResource(R.drawable.ic_pause_black_24dp);
        }else{
            imgRadio.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        }

        // The stored color has no leading '#', so one is added: "FF5722" becomes "#FF5722".
        // Color.parseColor throws IllegalArgumentException if the result is not a valid color.
        btnRadio.setBackgroundColor(Color.parseColor("#"+mRadio.getDatos().getColorPrincipal()));
        btnRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag, the player, the icon and the media controller are switched together in
                // both branches so they stay in step.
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

        mLunes = findViewById(R.id.select_lunes);
        mLunes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each day button passes the chosen day plus today, so enableCurrentDay can tell
                // the adapter whether the shown day is today.
                enableCurrentDay(Calendar.MONDAY,mDay);
            }
        });

        mMartes = findViewById(R.id.select_martes);
        mMartes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableCurrentDay(Calendar.TUESDAY,mDay);
            }
        });

        mMiercoles = findViewById(R.id.select_miercoles);
        mMiercoles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableCurrentDay(Calendar.WEDNESDAY,mDay);
            }
        });

        mJueves = findViewById(R.id.select_jueves);
        mJueves.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableCurrentDay(Calendar.THURSDAY,mDay);
            }
        });

        mViernes = findViewById(R.id.select_viernes);
        mViernes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableCurrentDay(Calendar.FRIDAY,mDay);
            }
        });

        mSabado = findViewById(R.id.select_sabado);
        mSabado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableCurrentDay(Calendar.SATURDAY,mDay);
            }
        });

        mDomingo = findViewById(R.id.select_domingo);
        mDomingo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableCurrentDay(Calendar.SUNDAY,mDay);
            }
        });


        mCerrar = findViewById(R.id.btn_close);
        mCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // interval emits first after 0 seconds and then every 60 seconds on a background
        // scheduler, which is why enableCurrentDay posts its work to the UI thread. Each tick
        // rebuilds today's list, and it also switches the screen back to today if the user had
        // picked another day.
        Observable.interval(0,60, TimeUnit.SECONDS)
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe is called during subscribe(), so mTimer is set before
                        // onCreate returns and onDestroy can rely on it.
                        mTimer = d;
                    }

                    @Override
                    public void onNext(Long aLong) {

                        // Passing today as both arguments selects today and makes the adapter flag
                        // true.
                        enableCurrentDay(mDay,mDay);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });



        mTitulo.setTextColor(Color.parseColor("#"+mRadio.getDatos().getColorPrincipal()));

    }

    @Override
    protected void onDestroy() {
        // Without dispose the timer would keep calling enableCurrentDay on the views of a finished
        // activity.
        mTimer.dispose();
        super.onDestroy();
    }

    /*
    Seleccionar el dia y mostrar su programacion
     */
    private void enableCurrentDay(final int day, final int mDay){

        // The parameter mDay shadows the field and means today; day is the one to display.
        // runOnUiThread is needed because the timer calls in from a background thread, while calls
        // from click handlers already on the UI thread run at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Resetting all seven buttons first leaves exactly one highlighted after the
                // switch; the selected one is disabled so tapping it again does nothing.
                mLunes.setEnabled(true);
                mMartes.setEnabled(true);
                mMiercoles.setEnabled(true);
                mJueves.setEnabled(true);
                mViernes.setEnabled(true);
                mSabado.setEnabled(true);
                mDomingo.setEnabled(true);

                mDomingo.setBackgroundColor((getResources().getColor(R.color.background_day)));
                mLunes.setBackgroundColor((getResources().getColor(R.color.background_day)));
                mMartes.setBackgroundColor((getResources().getColor(R.color.background_day)));
                mMiercoles.setBackgroundColor((getResources().getColor(R.color.background_day)));
                mJueves.setBackgroundColor((getResources().getColor(R.color.background_day)));
                mViernes.setBackgroundColor((getResources().getColor(R.color.background_day)));
                mSabado.setBackgroundColor((getResources().getColor(R.color.background_day)));


                if(mListProgramacion != null){
                    // Calendar numbers Sunday 1 to Saturday 7, and every caller passes one of
                    // these constants, so one case always runs and mAdapter is set before the item
                    // count check below.
                    switch (day){
                        case Calendar.SUNDAY:
                            mDomingo.setEnabled(false);
                            // Each case builds a new adapter rather than updating the old one. The
                            // last argument is true only when the shown day is today, e.g.
                            // choosing Tuesday (3) when mDay is 3.
                            mAdapter = new ProgramaAdapter(mRadio, mListProgramacion.getDomingo(), ProgramacionActivity.this, mDay == day);
                            mAdapter.notifyDataSetChanged();
                            recyclerView.setAdapter(mAdapter);
                            mDomingo.setBackgroundColor(Color.parseColor("#"+mRadio.getDatos().getColorPrincipal()));
                            break;

                        case Calendar.MONDAY:
                            mLunes.setEnabled(false);
                            mAdapter = new ProgramaAdapter(mRadio, mListProgramacion.getLunes(), ProgramacionActivity.this, mDay == day);
                            mAdapter.notifyDataSetChanged();
                            recyclerView.setAdapter(mAdapter);
                            mLunes.setBackgroundColor(Color.parseColor("#"+mRadio.getDatos().getColorPrincipal()));
                            break;

                        case Calendar.TUESDAY:
                            mMartes.setEnabled(false);
                            mAdapter = new ProgramaAdapter(mRadio, mListProgramacion.getMartes(), ProgramacionActivity.this, mDay == day);
                            mAdapter.notifyDataSetChanged();
                            recyclerView.setAdapter(mAdapter);
                            mMartes.setBackgroundColor(Color.parseColor("#"+mRadio.getDatos().getColorPrincipal()));
                            break;

                        case Calendar.WEDNESDAY:
                            mMiercoles.setEnabled(false);
                            mAdapter = new ProgramaAdapter(mRadio, mListProgramacion.getMiercoles(), ProgramacionActivity.this, mDay == day);
                            mAdapter.notifyDataSetChanged();
                            recyclerView.setAdapter(mAdapter);
                            mMiercoles.setBackgroundColor(Color.parseColor("#"+mRadio.getDatos().getColorPrincipal()));
                            break;

                        case Calendar.THURSDAY:
                            mJueves.setEnabled(false);
                            mAdapter = new ProgramaAdapter(mRadio, mListProgramacion.getJueves(), ProgramacionActivity.this, mDay == day);
                            mAdapter.notifyDataSetChanged();
                            recyclerView.setAdapter(mAdapter);
                            mJueves.setBackgroundColor(Color.parseColor("#"+mRadio.getDatos().getColorPrincipal()));
                            break;

                        case Calendar.FRIDAY:
                            mViernes.setEnabled(false);
                            mAdapter = new ProgramaAdapter(mRadio, mListProgramacion.getViernes(), ProgramacionActivity.this, mDay == day);
                            mAdapter.notifyDataSetChanged();
                            recyclerView.setAdapter(mAdapter);
                            mViernes.setBackgroundColor(Color.parseColor("#"+mRadio.getDatos().getColorPrincipal()));
                            break;

                        case Calendar.SATURDAY:
                            mSabado.setEnabled(false);
                            mAdapter = new ProgramaAdapter(mRadio, mListProgramacion.getSabado(), ProgramacionActivity.this, mDay == day);
                            mAdapter.notifyDataSetChanged();
                            recyclerView.setAdapter(mAdapter);
                            mSabado.setBackgroundColor(Color.parseColor("#"+mRadio.getDatos().getColorPrincipal()));
                            break;
                    }

                    // An empty day hides the list and shows the no-schedule text; INVISIBLE rather
                    // than GONE keeps both views' space in the layout.
                    if(mAdapter.getItemCount() > 0 ){
                        recyclerView.setVisibility(View.VISIBLE);
                        mSinProgramacion.setVisibility(View.INVISIBLE);
                    }else{
                        recyclerView.setVisibility(View.INVISIBLE);
                        mSinProgramacion.setVisibility(View.VISIBLE);
                    }


                }

            }
        });
    }


}
