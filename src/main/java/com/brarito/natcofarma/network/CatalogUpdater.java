/*
 * Asks the server's list endpoint which product list the logged-in user should have and, on a
 * SUCCESS reply, turns the returned key into a file name with Hashing.md5WithSalt and hands it to
 * FileDownloadTask. downloadProducts starts that download without asking. checkForUpdates only
 * offers it, in a confirm dialog, when the name differs from the one saved in Prefs or the last
 * download did not finish, and only once ModalTimeout allows it. Both methods build the same GET
 * URL from the stored User and device data and send it on one shared Volley queue, which
 * RemoteLogger also uses.
 */
package com.brarito.natcofarma.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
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
import com.android.volley.toolbox.Volley;
import com.brarito.natcofarma.R;
import com.brarito.natcofarma.data.ModalTimeout;
import com.brarito.natcofarma.data.Prefs;
import com.brarito.natcofarma.data.User;

import org.json.JSONException;
import org.json.JSONObject;

public class CatalogUpdater {

    /** One queue for the whole app, so its worker threads are started once. */
    private static RequestQueue queue;

    /**
     * Creates the queue on the first call and returns that same queue afterwards. Building it from
     * the application context means the static field does not keep the calling Activity alive.
     */
    public static RequestQueue getQueue(Context context) {
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
        return queue;
    }

    /**
     * Fetches the user's current list key and downloads that list without asking. The dialog is
     * only built here; FileDownloadTask.onPreExecute shows it. On any network error an alert
     * offers a retry that calls this method again, so each retry builds a new dialog and a new
     * request.
     */
    public static void downloadProducts(final Context context) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Baixando produtos aguarde...");
        progressDialog.setIndeterminate(true);
        // Horizontal style stays indeterminate until FileDownloadTask reports a known length, then
        // turns into a percentage bar. It is not cancelable, so the user cannot close it while the
        // download runs.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        RequestQueue queue = getQueue(context);
        final User user = Prefs.loadUserData(context);

        // The email is URI-encoded because characters such as '+' or '@' would otherwise change
        // the query string. The other values are appended as they are.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                context.getString(R.string.end_point) + "list?login_auth=" + Uri.encode(user.getEmail()) + "&list_group_auth=" + user.getList() + "&app_name_auth=" + context.getString(R.string.customer_name) +
                        "&device_id=" + User.getDeviceId(context) + "&device_model=" + User.getDeviceModel(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // A status other than SUCCESS is dropped silently, with no alert and no
                    // download. A missing status or key field throws JSONException, which is only
                    // printed.
                    if (result.getString("status").equals("SUCCESS")) {
                        String newList = Hashing.md5WithSalt(result.getString("key"));
                        new FileDownloadTask(context, progressDialog).execute(newList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String message = null;
                // The alert is shown for every error type, before the type is classified for the
                // log.
                Dialogs.showAlert(context, "ERRO DE INTERNET", "Verifique sua conexão wi-fi ou dados móveis e tente novamente.", "TENTAR NOVAMENTE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadProducts(context);
                    }
                });

                // Specific types are tested before general ones. In Volley NoConnectionError is a
                // NetworkError, so testing NetworkError first would hide it.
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
                Log.e("ON ERROR VOLLEY_ERROR", message);
            }
        });

        queue.add(stringRequest);
    }

    /**
     * Sends the same request as downloadProducts but only offers an update. Errors here are logged
     * only, with no alert and no retry.
     */
    public static void checkForUpdates(final Context context) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Baixando produtos aguarde...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        RequestQueue queue = getQueue(context);

        final User user = Prefs.loadUserData(context);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                context.getString(R.string.end_point) + "list?login_auth=" + Uri.encode(user.getEmail()) + "&list_group_auth=" + user.getList() + "&app_name_auth=" + context.getString(R.string.customer_name) +
                        "&device_id=" + User.getDeviceId(context) + "&device_model=" + User.getDeviceModel(), new Response.Listener<String>() {

            @Override
            public void onResponse(final String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getString("status").equals("SUCCESS")) {
                        final String newList = Hashing.md5WithSalt(result.getString("key"));

                        Log.i("CHECK-UPDATE-RESULT", "OLD LIST: " + Prefs.getCurrentListName(context) + " NEW LIST: " + newList);
                        // Example: the saved name equals the new name and the download was
                        // completed, so nothing happens. If the name changed, or the completed
                        // flag is false (FileDownloadTask clears it when it starts), the user is
                        // asked.
                        if (!Prefs.getCurrentListName(context).equals(newList) || !Prefs.isDownloadCompleted(context)) {
                            // Even when an update is due, the prompt appears only after
                            // ModalTimeout's wait has elapsed. Otherwise the check ends quietly.
                            if (ModalTimeout.isWaitElapsed(context)) {
                                Dialogs.showConfirm(context, "ATUALIZAÇÃO NO CATÁLOGO", "Foram efetuadas atualizações nos produtos do catálogo, deseja atualizar?", "AGORA", "MAIS TARDE", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Reuses the name computed above instead of asking the
                                        // server again.
                                        new FileDownloadTask(context, progressDialog).execute(newList);
                                    }
                                });
                            }
                        }
                    }

                } catch (Exception ex) {
                    // Any failure while parsing or comparing is logged, and the check ends without
                    // a prompt.
                    Log.e("ERROR UPDT NEW LIST", ex.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String message = null;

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
                Log.e("ON ERROR VOLLEY_ERROR", message);
            }
        });

        queue.add(stringRequest);

    }
}
