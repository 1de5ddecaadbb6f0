/*
 * Closes the WelcomeActivity when a dialog using this listener is dismissed; ErrorDialogHandler
 * attaches it to the subscription-lookup failure dialog, so that failure leaves the screen.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.welvinia.channelapp.WelcomeActivity;

import java.util.Map;

public final class WelcomeDismissListener implements DialogInterface.OnDismissListener {
    public final WelcomeActivity activity;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Activity activity = this.activity;
        Map<String, String> map = WelcomeActivity.PERIOD_NAMES;
        activity.finish();
    }

    public WelcomeDismissListener(WelcomeActivity welcomeActivity) {
        this.activity = welcomeActivity;
    }
}
