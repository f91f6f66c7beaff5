package com.brarito.natcofarma.data;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.a.a.a.l;
import com.a.a.a.m;
import com.a.a.o;
import com.a.a.p;
import com.brarito.natcofarma.R;
import com.brarito.natcofarma.network.Hashing;

public class LoginRequest {

    private final String endPoint;
    private final String customerName;
    private final Context context;
    private final String login;
    private final String password;
    private final p.b<String> responseListener;
    private final p.a errorListener;

    public LoginRequest(Context context, String login, String password, p.b<String> responseListener, p.a errorListener) {
        this.endPoint = context.getString(R.string.end_point);
        this.customerName = context.getString(R.string.customer_name);
        this.context = context;
        this.login = login;
        this.password = password;
        this.responseListener = responseListener;
        this.errorListener = errorListener;
        sendRequest();
    }

    private void sendRequest() {
        o queue = m.a(this.context);
        String encodedPassword = Uri.encode(Hashing.wrapWithRandomChars(password));
        String url = this.endPoint + "auth?login_auth=" + Uri.encode(login) + "&pass_auth=" + encodedPassword + "&app_name_auth=" + customerName + "&device_id=" + User.getDeviceId(this.context) + "&device_model=" + User.getDeviceModel();
        // the password is kept out of the log
        Log.i("STRING-REQUEST-LOGIN", url.replace("&pass_auth=" + encodedPassword, "&pass_auth=***"));
        // request method 0 is GET
        l stringRequest = new l(0, url, this.responseListener, this.errorListener);
        queue.a(stringRequest);
    }

}
