package app.ui;

import android.app.AlertDialog;
import android.content.Intent;

import com.welvinia.channelapp.BillingService;
import com.welvinia.channelapp.CategoryListActivity;
import com.welvinia.channelapp.Session;
import com.welvinia.channelapp.WelcomeActivity;

import g1.MultiCallback;

import java.util.Map;
import java.util.Objects;

import tasks.Continuation;

import video.gideo.charliemoore.R;

public final class ErrorDialogHandler implements Continuation {
    /**
     * 0 handles a failed subscription lookup, 1 a billing result, 3 an accepted receipt, and any
     * other value a failed purchase. Types 0 and others receive an Exception.
     */
    public final int type;
    public final WelcomeActivity activity;

    @Override
    public final Object apply(Object obj) {
        switch (this.type) {
            case 0:
                WelcomeActivity welcomeActivity = this.activity;
                Exception exc = (Exception) obj;
                Map<String, String> map = WelcomeActivity.PERIOD_NAMES;
                Objects.requireNonNull(welcomeActivity);
                // Dismissing this dialog finishes WelcomeActivity through WelcomeDismissListener,
                // so the screen closes after the failure.
                new AlertDialog.Builder(welcomeActivity).setTitle(R.string.iapGetSubscriptionsFailureTitle).setMessage(R.string.iapGetSubscriptionsFailureText).setNeutralButton("OK", null).setOnDismissListener(new WelcomeDismissListener(welcomeActivity)).show();
                return null;
            case 1:
                WelcomeActivity welcomeActivity2 = this.activity;
                BillingService.BillingPlaceholder billingPlaceholder = (BillingService.BillingPlaceholder) obj;
                Map<String, String> map2 = WelcomeActivity.PERIOD_NAMES;
                Objects.requireNonNull(welcomeActivity2);
                Objects.requireNonNull(billingPlaceholder);
                // The purchase receipt is authenticated with the backend, which keeps the token;
                // a failure there reaches the purchase failure dialog.
                return welcomeActivity2.billing.getReceipt()
                        .map(new MultiCallback(welcomeActivity2.billing))
                        .map(new ErrorDialogHandler(welcomeActivity2, 3));
            case 3:
                // As after a login: a fresh subscription state and the category list in a new task.
                Session.clearCache();
                Intent intent = new Intent(this.activity, CategoryListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.activity.startActivity(intent);
                return null;
            default:
                WelcomeActivity welcomeActivity3 = this.activity;
                Exception exc2 = (Exception) obj;
                Map<String, String> map3 = WelcomeActivity.PERIOD_NAMES;
                Objects.requireNonNull(welcomeActivity3);
                // This dialog has no dismiss listener, so the welcome screen stays open.
                new AlertDialog.Builder(welcomeActivity3).setTitle(R.string.iapPurchaseFailureTitle).setMessage(R.string.iapPurchaseFailureMessage).setNeutralButton("OK", null).show();
                return null;
        }
    }

    public ErrorDialogHandler(WelcomeActivity welcomeActivity, int type) {
        this.type = type;
        this.activity = welcomeActivity;
    }
}
