/*
 * Sends one log entry to the server's log endpoint as a GET request on the queue shared with
 * CatalogUpdater. The entry is an action and a message, tagged with the user's email, the app name
 * and device data. The reply is only checked for a SUCCESS status, and the outcome goes to the
 * local log; nothing is returned or retried. FileDownloadTask uses it to report exceptions from
 * onPostExecute.
 */
package com.brarito.natcofarma.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brarito.natcofarma.R;
import com.brarito.natcofarma.data.Prefs;
import com.brarito.natcofarma.data.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteLogger {

    /**
     * Returns as soon as the request is queued. Volley runs the callbacks later on the main
     * thread. The message travels in the query string, so a long message makes a long URL.
     */
    public static void sendLog(final Context context, String action, String message) {

        RequestQueue queue = CatalogUpdater.getQueue(context);
        User user = Prefs.loadUserData(context);
        StringRequest stringRequest = null;
        try {
            // Email, action, message, device id and model are each URL-encoded as UTF-8, and
            // URLEncoder turns spaces into '+'. customer_name is appended without encoding.
            stringRequest = new StringRequest(Request.Method.GET, context.getString(R.string.end_point) + "log?login_auth=" + URLEncoder.encode(user.getEmail(), "UTF-8") +
                    "&action_log=" + URLEncoder.encode(action, "UTF-8") + "&message_log=" + URLEncoder.encode(message, "UTF-8") +
                    "&app_name_auth=" + context.getString(R.string.customer_name) + "&device_id=" + URLEncoder.encode(User.getDeviceId(context), "UTF-8") +
                    "&device_model=" + URLEncoder.encode(User.getDeviceModel(), "UTF-8"),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject result = new JSONObject(response);
                                // Any status other than SUCCESS is logged as insufficient data,
                                // whatever the server's reason.
                                if (result.getString("status").equals("SUCCESS")) {
                                    Log.i("LOG SERVER", "SUCCESS");
                                } else {
                                    Log.e("LOG SERVER", "ERROR INSUFFICIENT DATA");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            String message = null;
                            // Specific types come first, because NoConnectionError is a
                            // NetworkError and would otherwise be logged as a plain network error.
                            if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                                message = "ERROR: TIMEOUT_ERROR OR NO_CONNECTION_ERROR";

                            } else if (volleyError instanceof AuthFailureError) {
                                message = "ERROR: AUTH_FAILURE_ERROR";

                            } else if (volleyError instanceof ServerError) {
                                message = "ERROR: SERVER_ERROR";

                            } else if (volleyError instanceof NetworkError) {
                                message = "ERROR: NETWORK_ERROR";

                            } else if (volleyError instanceof ParseError) {
                                message = "ERROR: PARSE_ERROR";

                            } else {
                                message = "ERROR: UNEXPECTED ERROR";
                            }
                            Log.e("LOG SERVER VOLLEY_ERROR", message);
                        }
                    });

        } catch (UnsupportedEncodingException e) {
            Log.i("UnsupportedEncodingException", e.getMessage());
        }
        queue.add(stringRequest);

    }
}
