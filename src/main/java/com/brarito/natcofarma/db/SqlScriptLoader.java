/*
 * Executes a SQL script stored in the app's internal files against a database, one statement per
 * line, inside a single transaction so the script applies entirely or not at all. Before it runs,
 * each line has a fixed set of symbols replaced by letters.
 */
package com.brarito.natcofarma.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class SqlScriptLoader {
    public static void runScript(Context context, String file, SQLiteDatabase database) {
        BufferedReader bufferedReader = null;

        try {
            // Begun first, so the endTransaction below always has a transaction to end.
            database.beginTransaction();
            // A missing file throws FileNotFoundException, which is an IOException, so the catch
            // logs it and nothing is applied.
            FileInputStream stream = context.openFileInput(file);
            bufferedReader = new BufferedReader(new InputStreamReader(stream));

            String line;

            while ((line = bufferedReader.readLine()) != null) {
                // Map the substituted symbols in the script back to letters
                line = line.replace("²", "A");
                line = line.replace("¹", "B");
                line = line.replace("³", "C");
                line = line.replace("£", "D");
                line = line.replace("¢", "E");
                line = line.replace("¬", "F");
                line = line.replace("€", "G");
                line = line.replace("ŋ", "H");
                line = line.replace("ŧ", "I");
                line = line.replace("←", "J");

                // Each line must hold one complete statement. An execSQL error is not caught here,
                // but finally still ends the transaction without success, rolling it back.
                database.execSQL(line);
            }

            // Reached only after every line has run; without this mark, endTransaction rolls back
            // all the statements.
            database.setTransactionSuccessful();
        } catch (IOException e) {
            Log.i("IOException", e.getMessage());
        } finally {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.i("IOException", e.getMessage());
                }
            }

            database.endTransaction();
        }
    }
}
