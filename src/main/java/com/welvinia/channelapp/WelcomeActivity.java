/*
 * Welcome screen that picks an entry path based on billing. onCreate takes one of three paths.
 * With no billing service, or one that is unavailable, it adds a get started button with a
 * SubscribeClickListener built with 1. When already subscribed, it adds one built with 0.
 * Otherwise it loads the products and hands them, with the button container and spinner, to
 * ActionCallback, sending failures to an ErrorDialogHandler. startPurchase runs a purchase and
 * routes both its result and its error to ErrorDialogHandler instances.
 */
package com.welvinia.channelapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.ui.ActionCallback;
import app.ui.ErrorDialogHandler;
import app.ui.SubscribeClickListener;

import video.gideo.charliemoore.R;

public class WelcomeActivity extends Activity {
    /**
     * Maps ISO 8601 period codes to words, P1M to "month" and P1Y to "year". The map is read-only
     * after static setup.
     */
    public static final Map<String, String> PERIOD_NAMES;

    static {
        HashMap<String, String> names = new HashMap<>();
        names.put("P1M", "month");
        names.put("P1Y", "year");
        PERIOD_NAMES = Collections.unmodifiableMap(names);
    }

    /**
     * Resolved when the activity object is constructed, before onCreate. It may be null, which
     * onCreate checks first.
     */
    public final BillingService billing = BillingService.BillingServiceHolder.getInstance();

    public final void startPurchase(final BillingService.BillingProduct plan) {
        billing.purchase(this, plan)
                .map(new ErrorDialogHandler(this, 1))
                .recover(new ErrorDialogHandler(this, 2));
    }

    public final LinearLayout.LayoutParams buttonLayoutParams() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts 5 dp to pixels. Example: at density 2.0 it gives 10 px, and the int cast
        // truncates any fraction.
        int spaceSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, metrics);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Sets only a top margin, spacing each added button from the view above it.
        params.setMargins(0, spaceSize, 0, 0);
        return params;
    }

    // Adds the "get started" button and hides the loading spinner.
    public final void addGetStartedButton(View.OnClickListener listener) {
        Button button = new Button(this);
        button.setLayoutParams(buttonLayoutParams());
        button.setText(R.string.getStartedButton);
        button.setOnClickListener(listener);
        ((LinearLayout) findViewById(R.id.subscriptionButtonContainer)).addView(button);
        findViewById(R.id.subscriptionButtonProgressBar).setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcome_activity);

        LinearLayout container = findViewById(R.id.subscriptionButtonContainer);
        ProgressBar spinner = findViewById(R.id.subscriptionButtonProgressBar);

        if (billing == null || !billing.isAvailable()) {
            addGetStartedButton(new SubscribeClickListener(this, 1));
        } else if (billing.isSubscribed()) {
            addGetStartedButton(new SubscribeClickListener(this, 0));
            spinner.setVisibility(ProgressBar.GONE);
        } else {
            // The product list reaches ActionCallback together with the container and spinner.
            // Errors while loading go to the handler built with 0.
            billing.getProducts()
                    .map(new ActionCallback(this, container, spinner))
                    .recover(new ErrorDialogHandler(this, 0));
        }
    }
}
