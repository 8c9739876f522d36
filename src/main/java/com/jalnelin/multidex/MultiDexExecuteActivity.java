package com.jalnelin.multidex;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import androidx.multidex.MultiDex;

/** Loads the secondary dex files in its own process (":multidex") and sends 1 (done) or 0 (failed) back. */
public class MultiDexExecuteActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int result = 1;
    try {
      MultiDex.install(getApplicationContext());
    } catch (Throwable t) {
      result = 0;
    }
    Messenger messenger = getIntent().getParcelableExtra("DEX_MESSENGER");
    if (messenger != null) {
      try {
        messenger.send(Message.obtain(null, result));
      } catch (Exception ignored) {
      }
    }
    finish();
  }
}
