/*
 * Continuation that sets up a video's action buttons once a Boolean subscription result arrives.
 * True shows only the subscribed button, which plays the video through PlayClickListener. False
 * shows the guest and donate buttons, wired through NavClickListener kinds 1 and 0 to the welcome
 * and login screens. Either way the container becomes visible and focus moves to the primary
 * visible button.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import com.welvinia.channelapp.ProgramItem;
import com.welvinia.channelapp.VideoDetailsActivity;

import java.util.Objects;

import tasks.Continuation;

public final class SubscriptionStateCallback implements Continuation {
    public final VideoDetailsActivity activity;
    public final View container;
    public final Button subscribedButton;
    public final Button guestButton;
    public final Button donateButton;
    public final ProgramItem video;

    @Override
    public final Object apply(Object p) {
        VideoDetailsActivity activity = this.activity;
        View container = this.container;
        Button subscribedButton = this.subscribedButton;
        Button guestButton = this.guestButton;
        Button donateButton = this.donateButton;
        ProgramItem video = this.video;
        // A null input throws NullPointerException when it is unboxed by booleanValue.
        Boolean bool = (Boolean) p;
        int defaultCategory = VideoDetailsActivity.UNSET;
        Objects.requireNonNull(activity);
        container.setVisibility(View.VISIBLE);
        if (bool.booleanValue()) {
            subscribedButton.setVisibility(View.VISIBLE);
            guestButton.setVisibility(View.GONE);
            donateButton.setVisibility(View.GONE);
            subscribedButton.setOnClickListener(new PlayClickListener(activity, video));
            subscribedButton.requestFocus();
        } else {
            subscribedButton.setVisibility(View.GONE);
            guestButton.setVisibility(View.VISIBLE);
            donateButton.setVisibility(View.VISIBLE);
            // The donate button opens login (kind 0) and the guest button opens welcome (kind 1).
            donateButton.setOnClickListener(new NavClickListener(activity, 0));
            guestButton.setOnClickListener(new NavClickListener(activity, 1));
            guestButton.requestFocus();
        }
        // Returns null as this continuation's result.
        return null;
    }

    public SubscriptionStateCallback(VideoDetailsActivity activity, View container, Button subscribedButton, Button guestButton, Button donateButton, ProgramItem video) {
        this.activity = activity;
        this.container = container;
        this.subscribedButton = subscribedButton;
        this.guestButton = guestButton;
        this.donateButton = donateButton;
        this.video = video;
    }
}
