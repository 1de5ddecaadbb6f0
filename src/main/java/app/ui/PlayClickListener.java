/*
 * Click handler with two uses chosen by its constructor. Kind 0 starts the video player for a
 * program from the details screen, passing null as the third createIntent argument. Kind 1 asks
 * the welcome screen to start buying the chosen billing product. The activity and item fields are
 * cast back to match the kind.
 */
package app.ui;

import android.view.View;

import com.welvinia.channelapp.BillingService;
import com.welvinia.channelapp.ProgramItem;
import com.welvinia.channelapp.VideoDetailsActivity;
import com.welvinia.channelapp.VideoPlayerActivity;
import com.welvinia.channelapp.WelcomeActivity;

import java.util.Map;
import java.util.Objects;

public final class PlayClickListener implements View.OnClickListener {
    public final Object activity;
    public final Object item;
    public final int kind;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                VideoDetailsActivity activity = (VideoDetailsActivity) this.activity;
                ProgramItem video = (ProgramItem) this.item;
                int defaultCategory = VideoDetailsActivity.UNSET;
                Objects.requireNonNull(activity);
                activity.startActivity(VideoPlayerActivity.createIntent(activity, video, null));
                return;
            }
            // Kind 1 hands the product to startPurchase; the PERIOD_NAMES value read here is not
            // used.
            default: {
                WelcomeActivity welcomeActivity = (WelcomeActivity) this.activity;
                BillingService.BillingProduct product = (BillingService.BillingProduct) this.item;
                Map<String, String> validSkus = WelcomeActivity.PERIOD_NAMES;
                welcomeActivity.startPurchase(product);
                return;
            }
        }
    }

    public PlayClickListener(VideoDetailsActivity activity, ProgramItem video) {
        this.kind = 0;
        this.activity = activity;
        this.item = video;
    }

    public PlayClickListener(WelcomeActivity activity, BillingService.BillingProduct product) {
        this.kind = 1;
        this.activity = activity;
        this.item = product;
    }
}
