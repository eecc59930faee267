/*
 * Fetches the station's data from the server at startup, stores it on the device and then opens
 * MainActivity. Retrofit builds a RestService on the path_server base URL and asynchronously
 * requests the radio named by radio_id. On success the Radio is written to Paper under
 * paper_radio, where later screens read it; on failure a retry snackbar resends a copy of the
 * request. Each resume also checks Google Play services and shows the library's error dialog when
 * they are not available.
 */
package com.tallebex.radiolider.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.tallebex.radiolider.R;
import com.tallebex.radiolider.modal.Radio;
import com.tallebex.radiolider.service.RestService;

import io.paperdb.Paper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The Gson converter turns the JSON response body into a Radio object.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.path_server))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RestService service = retrofit.create(RestService.class);
        Call<Radio> call = service.getRadio(getResources().getString(R.string.radio_id));


        // enqueue sends the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so the UI work inside them is allowed.
        call.enqueue(new Callback<Radio>() {

            @Override
            public void onResponse(Call<Radio> call, Response<Radio> response) {
                // This runs for any HTTP status. body() is null when the status is not 2xx.
                // That is handled as a failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The write happens before MainActivity starts, so the stored Radio exists when
                // the next screens read it.
                Paper.book().write(getResources().getString(R.string.paper_radio), response.body());
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                // finish removes the splash from the back stack, so Back from MainActivity does
                // not return here.
                finish();

            }

            @Override
            public void onFailure(Call<Radio> call, Throwable t) {
                // After a failure the splash screen stays up and offers to send the request again.
                System.out.println();
                // Keeping this callback lets a retry reuse the same success and failure handling,
                // including a new snackbar if it fails again.
                final Callback<Radio> callback = this;
                Snackbar.make(findViewById(android.R.id.content), "No se pudo cargar la radio", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Reintentar", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A Retrofit Call can be executed only once, so clone makes a
                                // fresh call with the same request.
                                call.clone().enqueue(callback);
                            }
                        }).show();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back after installing or updating Play services
        // checks again.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if(resultCode != ConnectionResult.SUCCESS){
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST);
            // getErrorDialog can return null when the error has no dialog the user can act on.
            if (dialog != null) {
                dialog.show();
            }
        }else
            Log.i(TAG, "This device is supported.");
    }
}
