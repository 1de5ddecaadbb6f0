package com.welvinia.channelapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import g1.MultiCallback;

import app.ui.ImageDownloader;
import app.ui.PlayerLaunchListener;
import app.ui.StringUtils;
import app.ui.SubscriptionStateCallback;

import tasks.Task;
import tasks.Tasks;

import video.gideo.charliemoore.R;

/**
 * Loads video details onto the screen.
 */
public class VideoDetailsActivity extends Activity {

    public static final int UNSET = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_details_activity);

        // The intent must carry a serializable ProgramItem under "video"; without extras this line
        // throws before any view is filled.
        ProgramItem item = (ProgramItem) getIntent().getExtras().getSerializable("video");

        // Poster.
        ImageView posterView = findViewById(R.id.videoPoster);
        if (!StringUtils.isEmpty(item.imageUrl)) {
            // The shared downloader is created on first use if nothing else has set it.
            if (ImageDownloader.instance == null) {
                ImageDownloader.instance = new ImageDownloader();
            }
            ImageDownloader.instance.displayImage(item.imageUrl, posterView, ImageDownloader.ImageCallback.NO_OP);
            posterView.setVisibility(View.VISIBLE);
        } else {
            posterView.setVisibility(View.GONE);
        }

        // Title.
        TextView titleView = findViewById(R.id.videoTitle);
        titleView.setText(item.title);

        // Description.
        TextView descriptionView = findViewById(R.id.videoDescription);
        if (!StringUtils.isEmpty(item.description)) {
            descriptionView.setText(item.description);
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        // Play trailer button.
        Button playTrailerButton = findViewById(R.id.playTrailerButton);
        ProgramItem trailerItem = item.trailer;
        if (trailerItem != null) {
            playTrailerButton.setVisibility(View.VISIBLE);
            playTrailerButton.setOnClickListener(new PlayerLaunchListener(this, trailerItem));
        } else {
            playTrailerButton.setVisibility(View.GONE);
        }

        // Get button views and aspect ratio warning.
        View allButtonsView = findViewById(R.id.allButtons);
        Button playVideoButton = findViewById(R.id.playVideoButton);
        Button subscribeButton = findViewById(R.id.subscribeButton);
        Button loginButton = findViewById(R.id.loginButton);

        // A NaN value skips the aspect check, so the warning keeps the visibility it has in the
        // layout.
        if (!Float.isNaN(item.aspectRatio)) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float screenAspectRatio = (float) metrics.widthPixels / metrics.heightPixels;
            float videoAspectRatio = item.aspectRatio;
            double aspectRatioDiff = screenAspectRatio / videoAspectRatio;
            // The warning shows when the ratios differ by more than about 10% either way. For
            // example, a 1920x1080 screen gives 1.778; with item.aspectRatio at 1.333 the quotient is 1.333,
            // above 1.1, so the warning appears.
            if (aspectRatioDiff > 1.1 || aspectRatioDiff < 0.9) {
                View aspectRatioWarning = findViewById(R.id.videoAspectWarning);
                // Not every layout has the warning view; findViewById returns null then.
                if (aspectRatioWarning != null) {
                    aspectRatioWarning.setVisibility(View.VISIBLE);
                }
            }
        }

        // The first two content types resolve at once to true; the others go through the session.
        int ordinal = item.accessLevel.ordinal();
        Task finalStream;
        // clearCache runs before getCachedSubscription, so the read that follows does not start
        // from an earlier cached value.
        if (ordinal != 0 && ordinal != 1) {
            Session.clearCache();
            finalStream = Session.getCachedSubscription().map(new MultiCallback(item));
        } else {
            finalStream = Tasks.forResult(Boolean.TRUE);
        }

        // Set up video playback button / login button based on subscription and stream availability.
        finalStream.map(new SubscriptionStateCallback(this, allButtonsView, playVideoButton, subscribeButton, loginButton, item));

    }
}
