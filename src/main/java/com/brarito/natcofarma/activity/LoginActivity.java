/*
 * Puts the app behind a stored user: when Prefs already holds one, the login form is skipped and
 * the catalog download starts at once. Otherwise the button checks the email and password locally
 * and, if both pass, gives them to a new LoginTask along with this activity. onLoginSuccess saves
 * the user and switches to the download screen. showLoginError shows a retry dialog and turns the
 * button back on. Both are public and can be called from outside the activity.
 */
package com.brarito.natcofarma.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brarito.natcofarma.R;
import com.brarito.natcofarma.data.Prefs;
import com.brarito.natcofarma.data.User;
import com.brarito.natcofarma.network.CatalogUpdater;
import com.brarito.natcofarma.network.Dialogs;
import com.brarito.natcofarma.network.LoginTask;

public class LoginActivity extends AppCompatActivity {

    private EditText emailInput;
    private EditText passwordInput;
    private Button loginButton;

    /**
     * The download screen replaces this activity's own layout rather than starting
     * DownloadActivity. The download is requested before the layout changes.
     */
    private void showDownloadScreen() {
        CatalogUpdater.downloadProducts(this);
        setContentView(R.layout.download_screen);
    }

    /**
     * Returns true when any check failed, so callers treat true as an error. Both fields are
     * always checked, so both error messages can appear together, and a field that passes has its
     * old error cleared.
     */
    private boolean validateFields() {
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        boolean hasError = false;

        if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError("Email inválido");
            hasError = true;
        } else {
            emailInput.setError(null);
        }

        // A password of four characters passes; three or fewer sets the error.
        if (password.isEmpty() || password.length() < 4) {
            passwordInput.setError("Preencha uma senha com pelo menos 4 caracteres.");
            hasError = true;
        } else {
            passwordInput.setError(null);
        }

        return hasError;
    }

    public void onLoginSuccess(User user) {
        Prefs.saveUserData(LoginActivity.this, user);
        showDownloadScreen();
    }

    public void showLoginError() {
        Dialogs.showAlert(
                LoginActivity.this,
                "Usuário e/ou senha inválido",
                "Verifique seu e-mail e/ou senha estão corretos.",
                "TENTAR NOVAMENTE",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );

        loginButton.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        this.emailInput = findViewById(R.id.input_email);
        this.passwordInput = findViewById(R.id.input_password);
        this.loginButton = findViewById(R.id.btn_login);

        User user = Prefs.loadUserData(this);
        if (user != null) {
            showDownloadScreen();
        } else {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A local validation failure shows the same invalid-credentials dialog as a
                    // rejected login, on top of the field errors.
                    if (validateFields()) {
                        showLoginError();
                    } else {
                        String email = emailInput.getText().toString();
                        String password = passwordInput.getText().toString();

                        new LoginTask(email, password, LoginActivity.this);
                    }
                }
            });
        }
    }
}
