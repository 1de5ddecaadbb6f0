/*
 * Looks up the form fields and the progress view and keeps them in public fields. NavClickListener
 * reads these fields from the activity when it acts on a click.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.ui.NavClickListener;

import video.gideo.charliemoore.R;

/**
 * Username and password form. NavClickListener hides the form and shows the progress view while
 * LoginCallback authenticates.
 */
public class LoginActivity extends Activity {
    public EditText usernameInput;
    public EditText passwordInput;
    public View loginForm;
    public View progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        usernameInput = findViewById(R.id.usernameInput);
        passwordInput = findViewById(R.id.passwordInput);
        loginForm = findViewById(R.id.loginForm);
        progressView = findViewById(R.id.loginProgress);
        // All four fields are assigned before the listener is attached, so a click never finds
        // them null.
        findViewById(R.id.loginSubmitButton).setOnClickListener(new NavClickListener(this));
    }
}
