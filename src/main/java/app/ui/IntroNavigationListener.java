/*
 * Click handler whose mode picks the next screen: 0 opens the welcome screen, 1 opens login, and
 * any other value opens the category list and finishes the intro activity so it leaves the back
 * stack.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.welvinia.channelapp.CategoryListActivity;
import com.welvinia.channelapp.IntroActivity;
import com.welvinia.channelapp.LoginActivity;
import com.welvinia.channelapp.WelcomeActivity;

public final class IntroNavigationListener implements View.OnClickListener {

    public final int mode;
    public final IntroActivity activity;

    public IntroNavigationListener(IntroActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch(this.mode){
            case 0:
                this.activity.startActivity(new Intent(this.activity, WelcomeActivity.class));
                break;
            case 1:
                this.activity.startActivity(new Intent(this.activity, LoginActivity.class));
                break;
            default:
                this.activity.startActivity(new Intent(this.activity, CategoryListActivity.class));
                this.activity.finish();
                break;
        }
    }
}
