/*
 * Opens the app database file "AppCatalogo.db" at schema version 1. Only when the file is first
 * created does it fill the file, by running the SQL script file whose name Prefs holds as the
 * current list.
 */
package com.brarito.natcofarma.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarito.natcofarma.data.Prefs;

class DatabaseHelper extends SQLiteOpenHelper {
    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, "AppCatalogo.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String fileName = Prefs.getCurrentListName(context);
        SqlScriptLoader.runScript(context, fileName, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
    }
}
