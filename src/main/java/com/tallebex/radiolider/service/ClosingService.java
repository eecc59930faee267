package com.tallebex.radiolider.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tallebex.radiolider.activity.MainActivity;

/**
 * Outlives the app's task (stopWithTask="false"), so that when the task is removed it can pause
 * the stream and remove the notification player.
 */
public class ClosingService extends Service {

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        MainActivity.ESTADO_RADIO = false;
        MainActivity.getExoPlayer().setPlayWhenReady(false);
        stopService(new Intent(this, PlayerService.class));
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
