/*
 * Handles clicks on the welcome screen's subscribe controls. Type 0 starts an in-app purchase
 * through WelcomeActivity.startPurchase. Any other type sends the user to sign up outside the
 * purchase flow: on a television it opens SignUpLinkActivity, elsewhere it views subscribeUrl in
 * an external app. When no app can handle that URL, it falls back to an in-app screen.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import com.welvinia.channelapp.SignUpLinkActivity;
import com.welvinia.channelapp.WebLinkActivity;
import com.welvinia.channelapp.WelcomeActivity;

import java.util.Map;
import java.util.Objects;

import video.gideo.charliemoore.R;

public final class SubscribeClickListener implements View.OnClickListener {
    /**
     * 0 selects the purchase flow; any other value selects the sign-up link path in the default
     * branch.
     */
    public final int type;
    public final WelcomeActivity activity;

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                WelcomeActivity welcomeActivity = this.activity;
                Map<String, String> map = WelcomeActivity.PERIOD_NAMES;
                welcomeActivity.startPurchase(null);
                return;
            default:
                Context context = this.activity;
                Map<String, String> params = WelcomeActivity.PERIOD_NAMES;
                Objects.requireNonNull(context);
                Resources resources = context.getResources();
                Intent intent;
                // An empty fireTvSubscribeText string turns off the sign-up screen, so a
                // television then tries the URL like any other device.
                if (util.Devices.isTelevision(context) && resources.getString(R.string.fireTvSubscribeText).length() != 0) {
                    intent = new Intent(context, SignUpLinkActivity.class);
                } else {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(resources.getString(R.string.subscribeUrl))));
                        // Returning here skips the shared startActivity below, which runs only
                        // when an in-app screen was chosen.
                        return;
                    } catch (ActivityNotFoundException e) {
                        // No browser available: fall back to an in-app screen
                        if (resources.getString(R.string.fireTvSubscribeText).length() != 0) {
                            // The same text check as for televisions picks the sign-up screen when
                            // the browser route fails.
                            intent = new Intent(context, SignUpLinkActivity.class);
                        } else {
                            String subscribeUrl = resources.getString(R.string.subscribeUrl);
                            // WebLinkActivity gets the URL in the "link" extra.
                            intent = new Intent(context, WebLinkActivity.class);
                            intent.putExtra("link", subscribeUrl);
                        }
                    }
                }
                context.startActivity(intent);
                return;
        }
    }

    public SubscribeClickListener(WelcomeActivity welcomeActivity, int type) {
        this.type = type;
        this.activity = welcomeActivity;
    }
}
