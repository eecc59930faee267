/*
 * Application subclass that runs before any activity. It initialises Paper storage and Firebase,
 * subscribes the device to two messaging topics, and then publishes itself through a static
 * instance together with a preferences service. Other code reaches preferences and Glide image
 * loading through getInstance(), which returns null until onCreate has run.
 */
package com.tallebex.radiolider.application;

import android.support.multidex.MultiDexApplication;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import io.paperdb.Paper;

public class RadioApp extends MultiDexApplication {
    public static final String PAPER_RADIO = "radio";

    protected static RadioApp sInstance;
    protected SharedPreferencesService mSharedPreferencesService;

    public void onCreate() {
        super.onCreate();

        System.out.println("DENSITY - " + String.valueOf(getResources().getDisplayMetrics().density));

        // Paper needs the context before any book is read or written, so this comes first.
        Paper.init(this);

        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().subscribeToTopic("avisos");
        FirebaseMessaging.getInstance().subscribeToTopic("soloAndroid");

        // The singleton and the preferences service are set only here, so both are null for code
        // that runs before this point.
        sInstance = this;
        mSharedPreferencesService = new SharedPreferencesService(this);
    }

    public SharedPreferencesService getSharedPreferencesService() {
        return mSharedPreferencesService;
    }

    public static RadioApp getInstance() {
        return sInstance;
    }

    /**
     * When animated is true, the image is decoded as a GIF. Both paths cache every version on disk
     * and cross-fade the image in.
     */
    public void loadImage(String url, ImageView imageView, boolean animated) {
        if(animated) {
            Glide.with(this)
                    .load(url)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .into(imageView);
        }else{
            Glide.with(this)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .into(imageView);
        }
    }
}
