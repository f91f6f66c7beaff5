package com.brarito.natcofarma.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * One DatabaseHelper for the whole app, so every DAO shares the same open database.
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private final DatabaseHelper helper;

    private DatabaseManager(Context context) {
        this.helper = new DatabaseHelper(context);
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, never the caller's, so an Activity passed in is not
            // held past its life.
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        // Each call goes through the one helper, so every DAO gets the same connection.
        return helper.getWritableDatabase();
    }
}
