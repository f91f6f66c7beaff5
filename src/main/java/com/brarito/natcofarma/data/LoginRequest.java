/*
 * Builds the login call for the server named in string resources and sends it. Constructing an
 * instance queues the request at once on the shared queue from CatalogUpdater. The server's answer
 * or failure goes straight to the caller's listeners, so the object itself holds no result.
 */
package com.brarito.natcofarma.data;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.brarito.natcofarma.R;
import com.brarito.natcofarma.network.CatalogUpdater;
import com.brarito.natcofarma.network.Hashing;

public class LoginRequest {

    private final String endPoint;
    private final String customerName;
    private final Context context;
    private final String login;
    private final String password;
    private final Response.Listener<String> responseListener;
    private final Response.ErrorListener errorListener;

    public LoginRequest(Context context, String login, String password, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        this.endPoint = context.getString(R.string.end_point);
        this.customerName = context.getString(R.string.customer_name);
        this.context = context;
        this.login = login;
        this.password = password;
        this.responseListener = responseListener;
        this.errorListener = errorListener;
        // Sending happens here, so every construction issues one network request; all fields must
        // be assigned before this call.
        sendRequest();
    }

    private void sendRequest() {
        RequestQueue queue = CatalogUpdater.getQueue(this.context);
        // The password gets three random characters on each side before URL encoding, so the same
        // password yields a different query value on each call.
        String encodedPassword = Uri.encode(Hashing.wrapWithRandomChars(password));
        String url = this.endPoint + "auth?login_auth=" + Uri.encode(login) + "&pass_auth=" + encodedPassword + "&app_name_auth=" + customerName + "&device_id=" + User.getDeviceId(this.context) + "&device_model=" + User.getDeviceModel();
        // the password is kept out of the log
        Log.i("STRING-REQUEST-LOGIN", url.replace("&pass_auth=" + encodedPassword, "&pass_auth=***"));
        // This is a GET request, so every credential travels in the query string.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, this.responseListener, this.errorListener);
        queue.add(stringRequest);
    }

}
