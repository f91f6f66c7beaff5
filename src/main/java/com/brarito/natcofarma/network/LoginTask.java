/*
 * Checks a login and password through LoginRequest and reports the outcome to the given
 * LoginActivity, keeping a progress dialog up until a reply or an error arrives. A SUCCESS reply
 * builds a User from its name, email and list fields and calls onLoginSuccess. Any other status,
 * or malformed JSON, calls showLoginError. A Volley error shows an internet alert whose button
 * only closes it, and the error type is logged.
 */
package com.brarito.natcofarma.network;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.brarito.natcofarma.activity.LoginActivity;
import com.brarito.natcofarma.data.LoginRequest;
import com.brarito.natcofarma.data.User;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask {

    public LoginTask(String login, String password, LoginActivity activity) {

        // Shown at once. Every path below dismisses it: success, rejected login, bad JSON and
        // network error.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Autenticando...");
        progressDialog.show();

        // Building the object is the whole operation; the instance keeps nothing in fields.
        LoginRequest loginRequest = new LoginRequest(activity, login, password, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.i("RESPONSE-LOGIN", response);
                    JSONObject result = new JSONObject(response);
                    if (result.getString("status").equals("SUCCESS")) {

                        // getString throws if name, email or list is missing. The catch then shows
                        // a login error instead.
                        activity.onLoginSuccess(new User(result.getString("name"), result.getString("email"), result.getString("list")));

                    } else {
                        activity.showLoginError();
                    }
                    // Dismissed after the activity callback, so the dialog stays up while
                    // onLoginSuccess runs.
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.showLoginError();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Unlike the catalog requests, the button only closes the alert; the user must
                // submit the form again.
                Dialogs.showAlert(activity, "ERRO DE INTERNET AO REALIZAR LOGIN", "Verifique sua conexão wi-fi ou dados móveis e tente novamente.", "TENTAR NOVAMENTE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                progressDialog.dismiss();
                String message = "";
                // Specific types come first. In Volley NoConnectionError is a NetworkError, so the
                // NetworkError test must come after it.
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
                Log.e("LOGIN VOLLEY_ERROR", message);
            }
        });
    }
}
