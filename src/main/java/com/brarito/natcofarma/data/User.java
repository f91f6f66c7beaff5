package com.brarito.natcofarma.data;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class User {

    private final String name;
    private final String email;
    private final String list;

    public User(String name, String email, String list) {
        this.name = name;
        this.email = email;
        this.list = list;
    }

    public String getName() {
        return name;
    }

    /**
     * The email is also the login that the server knows the user by.
     */
    public String getEmail() {
        return email;
    }

    /**
     * The list group whose catalogue the user downloads.
     */
    public String getList() {
        return list;
    }

    /**
     * ANDROID_ID can be unset where nothing stored one, as under Robolectric, so the value may be
     * null.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Needs no Context, unlike the device id.
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
