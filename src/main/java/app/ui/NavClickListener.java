/*
 * Click handler for navigation buttons. Kinds 0 and 1 open the login and welcome screens from a
 * video details screen, and kind 2 submits the login form. The submit path reads the username and
 * password, swaps the form for a progress view, and chains a login MultiTask after the
 * application's client task. LoginCallback codes 0 and 1 are passed to then, and code 2 to
 * whenComplete.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.media.MultiTask;

import com.welvinia.channelapp.ChannelApplication;
import com.welvinia.channelapp.LoginActivity;
import com.welvinia.channelapp.VideoDetailsActivity;
import com.welvinia.channelapp.WelcomeActivity;

import java.util.Objects;

public final class NavClickListener implements View.OnClickListener {
    public final Object activity;
    public final int kind;

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                VideoDetailsActivity activity = (VideoDetailsActivity) this.activity;
                int defaultCategory = VideoDetailsActivity.UNSET;
                Objects.requireNonNull(activity);
                activity.startActivity(new Intent(activity, LoginActivity.class));
                return;
            }
            case 1: {
                VideoDetailsActivity activity = (VideoDetailsActivity) this.activity;
                int defaultCategory = VideoDetailsActivity.UNSET;
                Objects.requireNonNull(activity);
                activity.startActivity(new Intent(activity, WelcomeActivity.class));
                return;
            }
            default: {
                LoginActivity loginActivity = (LoginActivity) this.activity;
                String username = loginActivity.usernameInput.getText().toString();
                String password = loginActivity.passwordInput.getText().toString();
                // The form is hidden and the progress view shown before the asynchronous chain
                // starts.
                loginActivity.loginForm.setVisibility(View.GONE);
                loginActivity.progressView.setVisibility(View.VISIBLE);
                ChannelApplication.instance.getClientTask().chain(new MultiTask(username, password)).then(new LoginCallback(loginActivity, 0), new LoginCallback(loginActivity, 1)).whenComplete(new LoginCallback(loginActivity, 2));
                return;
            }
        }
    }

    public NavClickListener(LoginActivity activity) {
        this.kind = 2;
        this.activity = activity;
    }

    /**
     * actionType is stored as kind without checks. 0 opens login, 1 opens welcome, and any other
     * value reaches the default branch.
     */
    public NavClickListener(VideoDetailsActivity activity, int actionType) {
        this.kind = actionType;
        this.activity = activity;
    }
}
