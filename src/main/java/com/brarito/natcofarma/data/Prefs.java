/*
 * Static wrapper around the app's default SharedPreferences. It stores the signed-in user as a
 * JSON string, the current list name, a download-complete flag and the modal dismissal time.
 * Writes use apply, so they are committed asynchronously. Reads return defaults (empty string,
 * false or 0) when a key was never written, and loadUserData returns null.
 */
package com.brarito.natcofarma.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Prefs {

    public static void saveUserData(Context context, User user) {

        String name = user.getName();
        String email = user.getEmail();
        String list = user.getList();

        // A user whose name, email and list are all empty is not stored, which leaves any earlier
        // saved data in place.
        if (name.isEmpty() && email.isEmpty() && list.isEmpty()) return;

        // JSONObject.quote adds the surrounding quotes and escapes characters such as quotes and
        // backslashes, so the string parses back in loadUserData.
        String userData = "{\"name\":" + JSONObject.quote(name) + ",\"email\":" + JSONObject.quote(email) + ",\"list\":" + JSONObject.quote(list) + "}";

        SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor;
        editor = pref.edit();
        editor.putString("USER_DATA", userData);
        editor.apply();
    }


    public static void saveCurrentListName(Context context, String currentListName) {
        SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor;
        editor = pref.edit();
        editor.putString("CURRENT_LIST_NAME", currentListName);
        editor.apply();
    }

    public static void setDownloadCompleted (Context context, boolean condition) {
        SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor;
        editor = pref.edit();
        editor.putBoolean("IS_DOWNLOAD_COMPLETED", condition);
        editor.apply();
    }

    public static void saveDispenseTime (Long timestamp, Context context) {
        SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor;
        editor = pref.edit();
        editor.putLong("TIMESTAMP_WHEN_MODAL_DISPENSED", timestamp);
        editor.apply();
    }


    public static boolean isDownloadCompleted(Context context) {
        return getPreferences(context).getBoolean("IS_DOWNLOAD_COMPLETED", false);
    }

    public static  User loadUserData(Context context) {
        // Missing or empty stored data means no user, which is returned as null.
        if (getPreferences(context).getString("USER_DATA", "").isEmpty()) return null;
        try {
            JSONObject userData = new JSONObject(getPreferences(context).getString("USER_DATA", ""));
            // getString throws JSONException when a key is absent; that is logged and also yields
            // null.
            return new User(userData.getString("name"), userData.getString("email"), userData.getString("list"));
        } catch (JSONException e) {
            Log.e("ERROR PARSING USER", "ERROR: " + e.getMessage());
        }
        return null;
    }

    public static  String getCurrentListName(Context context) {
        return getPreferences(context).getString("CURRENT_LIST_NAME", "");
    }

    public static Long getDispenseTime(Context context) {
        // Returns 0 until a dismissal is first saved.
        return getPreferences(context).getLong("TIMESTAMP_WHEN_MODAL_DISPENSED", 0);
    }

    private static SharedPreferences getPreferences (Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

}
