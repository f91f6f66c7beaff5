/*
 * Keeps the application context in a public static field, set once when the application object is
 * created.
 */
package com.brarito.natcofarma;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
