package com.beldania.repeater;

import android.os.Environment;

import com.beldania.repeater.app.PlayerApp;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * PlayerApp as on a phone: the storage card is mounted before the app starts.
 */
public class TestPlayerApp extends PlayerApp {

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
