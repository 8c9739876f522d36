package com.jalnelin.multidex;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.multidex.MultiDex;

/** Loads the secondary dex files while the app starts in the background, then stops. */
public class MutiDexJobDispatchService extends Service {
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    MultiDex.install(getApplicationContext());
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
