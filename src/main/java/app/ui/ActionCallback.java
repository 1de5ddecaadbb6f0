/*
 * Runs one of five task continuations, picked by the kind that each constructor sets, using three
 * untyped fields whose meaning changes with kind. Kind 0 adds a login or logout row to a category
 * list, based on the subscription state passed in. Kind 1 waits on an IP address task and hands
 * off to a kind 2 instance, which fills the bracketed tokens of an ad tag with device, app,
 * content and tracking values. Kind 3 turns billing products into subscription buttons, and kind 4
 * reports a failure through TaskHandler.
 */
package app.ui;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.welvinia.channelapp.BillingService;
import com.welvinia.channelapp.CategoryListFragment;
import com.welvinia.channelapp.ChannelItem;
import com.welvinia.channelapp.Session;
import com.welvinia.channelapp.VideoPlayerActivity;
import com.welvinia.channelapp.WelcomeActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import g1.MultiCallback;
import org.joda.time.Period;
import tasks.Continuation;
import tasks.Operation;
import tasks.OperationOptions;
import tasks.Task;
import tasks.TaskHandler;

import video.gideo.charliemoore.R;

public final class ActionCallback implements Continuation {
    @Override
    public final Object apply(Object arg) {
        WelcomeActivity activity;
        List list;
        LinearLayout container;
        ProgressBar progress;

        VideoPlayerActivity playerActivity;
        Task ipAddressTask;
        String adTag;

        // Kind 4 is handled by default, as is any kind that no constructor sets, and is treated as
        // an error report.
        switch (kind) {
            case 0:
                String loginTitle = (String)first;
                list = (List)third;
                String logoutTitle = (String)second;
                // arg is the result of the preceding subscription task. isValid and premium
                // together decide which row, if any, is added.
                Session.SubscriptionState state = (Session.SubscriptionState)arg;
                int code = CategoryListFragment.REQUEST_CODE;

                // A logged-out user gets a login entry (rowType 4). A valid non-premium user gets
                // a logout entry (rowType 5). Both can never be added together. The list is
                // changed in place, so it must be mutable.
                if (!state.isValid() && !loginTitle.isEmpty()) {
                    ChannelItem endOfSection = new ChannelItem();
                    endOfSection.title = loginTitle;
                    endOfSection.rowType = 4;
                    list.add(new ChannelItem(endOfSection));
                }

                if (state.isValid() && !state.premium && !logoutTitle.isEmpty()) {
                    ChannelItem endOfSection = new ChannelItem();
                    endOfSection.title = logoutTitle;
                    endOfSection.rowType = 5;
                    list.add(new ChannelItem(endOfSection));
                }

                return list;
            case 1:
                playerActivity = (VideoPlayerActivity)second;
                ipAddressTask = (Task)third;
                adTag = (String)first;
                // arg comes from the preceding task and may be null. If it is null, the kind 2
                // callback leaves out the tracking tokens.
                LabeledFlag adIdInfo = (LabeledFlag)arg;
                Pattern pattern = VideoPlayerActivity.BRACKET_TOKEN_PATTERN;
                // This waits for the IP address task, then fills the ad tag using the ad id info.
                return ipAddressTask.map(new ActionCallback(playerActivity, adIdInfo, adTag));
            case 2:
	        	VideoPlayerActivity activityVideo = (VideoPlayerActivity)second;
	            LabeledFlag info = (LabeledFlag)third;
	            adTag = (String)first;
	            // arg is the result of ipAddressTask, delivered through the map call made in kind
	            // 1.
	            String ipAddress = (String)arg;
	            pattern = VideoPlayerActivity.BRACKET_TOKEN_PATTERN;
	            Map<String, String> tags = new HashMap<String, String>();
	            // WIDTH and HEIGHT are the display size in pixels, as reported at the moment of
	            // the call.
	            DisplayMetrics metrics = activityVideo.getResources().getDisplayMetrics();

	            tags.put("WIDTH", String.valueOf(metrics.widthPixels));
	            tags.put("HEIGHT", String.valueOf(metrics.heightPixels));
	            tags.put("IP_ADDRESS", ipAddress);
	            // System.getProperty returns null when http.agent is unset, so USER_AGENT can map
	            // to null.
	            tags.put("USER_AGENT", System.getProperty("http.agent"));
	            tags.put("APP_NAME", activityVideo.getString(R.string.appName));
	            tags.put("APP_BUNDLE_ID", "com.example.videochannel");
	            tags.put("APP_STORE_URL", "https://play.google.com/store/apps/details?id=com.example.videochannel");
	            tags.put("APP_VERSION", "1.8.0-googleplay");
	            tags.put("DEVICE_MAKE", Build.BRAND);
	            tags.put("DEVICE_MODEL", Build.MODEL);
	            tags.put("CONTENT_ID", activityVideo.video.id);
	            tags.put("CONTENT_TITLE", activityVideo.video.title);

	            int duration = activityVideo.video.duration;
	            // A zero duration gives an empty string, not "0".
	            tags.put("CONTENT_LENGTH", duration == 0 ? "" : String.valueOf(duration));

	            // Without ad id info, DO_NOT_TRACK and ADVERTISING_ID are absent from the map.
	            if (info != null) {
	                tags.put("DO_NOT_TRACK", info.flag ? "1" : "0");
	                tags.put("ADVERTISING_ID", info.label);
	            }

	            // CACHEBUSTER is the current time in milliseconds, so calls made a millisecond or
	            // more apart produce different tag strings.
	            tags.put("CACHEBUSTER", String.valueOf((new Date()).getTime()));
	            Pattern tokenPattern = VideoPlayerActivity.BRACKET_TOKEN_PATTERN;
	            // Each match is passed to replacer and the result is cast to String. A null result
	            // is appended as the text "null".
	            MultiCallback replacer = new MultiCallback((HashMap) tags);

	            // Replace every bracketed token in the ad tag with its value
	            StringBuilder builder = new StringBuilder();
	            Matcher matcher = tokenPattern.matcher(adTag);
	            int start = 0;
	            // Example: for the tag "a[X]b" with a match over "[X]" at offsets 1 to 4, "a" is
	            // copied, the replacement is appended, start moves to 4, and the loop ends when
	            // find(4) fails. The start < length check also ends the loop when a match reaches
	            // the end of the tag.
	            while (start < adTag.length() && matcher.find(start)) {
	                builder.append(adTag, start, matcher.start());
	                builder.append((String)replacer.apply(matcher));
	                start = matcher.end();
	                matcher.reset();
	            }
	            // Whatever follows the last match is appended here. A tag with no tokens comes
	            // back unchanged, and an empty tag gives an empty string.
	            return builder.append(adTag, start, adTag.length()).toString();
            case 3:
                activity = (WelcomeActivity)first;
                container = (LinearLayout)second;
                progress = (ProgressBar)third;
                list = (List)arg;
                tags = WelcomeActivity.PERIOD_NAMES;

                // Throwing here fails the continuation before the progress bar is hidden, so the
                // spinner stays visible and no buttons are added.
                if (list.size() == 0) {
                    throw new RuntimeException("There are no active skus that can be subscribed.");
                }

                // Every button shares this one LayoutParams instance.
                LinearLayout.LayoutParams params = activity.buttonLayoutParams();

                Iterator productIterator = list.iterator();

                while (productIterator.hasNext()) {
                    BillingService.BillingProduct product = (BillingService.BillingProduct)productIterator.next();

                    // Only products with a restore result get a button. Its period label is looked
                    // up in PERIOD_NAMES by that result's string form.
                    if (product.getRestoreResult() != null) {
                        Button cell = new Button(activity);
                        cell.setLayoutParams(params);
                        String label;

                        // A purchase result means a trial. Units with a nonzero count are joined
                        // in TimeUnits.TIME_UNITS order, so counts 2 and 1 give "2 <plural>, 1
                        // <singular>".
                        if (product.getPurchaseResult() != null) {
                            Object[] formatArgs = new Object[4];
                            formatArgs[0] = product.getTitle();
                            formatArgs[1] = product.getId();
                            // A period key missing from PERIOD_NAMES yields null, which the string
                            // format renders as "null".
                            formatArgs[2] = WelcomeActivity.PERIOD_NAMES.get(product.getRestoreResult().toString());

                            Period trialInfo = product.getPurchaseResult();
                            StringBuilder trialString = new StringBuilder();
                            boolean appended = false;

                            // Build trial string
                            for (TimeUnits.TimeUnit trialUnit : TimeUnits.TIME_UNITS) {
                                int count = trialInfo.get(trialUnit.unit);

                                if (count > 0) {
                                    if (appended) {
                                        trialString.append(", ");
                                    }

                                    trialString.append(count).append(' ');
                                    trialString.append(count == 1 ? trialUnit.singular : trialUnit.plural);
                                    appended = true;
                                }
                            }

                            // If no unit has a positive count, the trial text is empty, but the
                            // with-trial summary string is still used.
                            formatArgs[3] = trialString.toString();
                            label = activity.getString(R.string.iapSubscriptionSummaryWithTrial, formatArgs);
                        } else {
                            label = activity.getString(R.string.iapSubscriptionSummary, product.getTitle(), product.getId(), WelcomeActivity.PERIOD_NAMES.get(product.getRestoreResult().toString()));
                        }

                        cell.setText(label);
                        // Each button gets its own listener, bound to its own product.
                        cell.setOnClickListener(new PlayClickListener(activity, product));
                        container.addView(cell);

                        // The free trial note is only ever made visible here and is never hidden,
                        // so a single trial product keeps it shown.
                        if (product.getPurchaseResult() != null) {
                            activity.findViewById(R.id.freeTrialInformation).setVisibility(View.VISIBLE);
                        }
                    }
                }

                // The progress bar is hidden only after every button has been added. Kind 3 then
                // returns null, because its effect is the added views.
                progress.setVisibility(View.GONE);
                break;
            default:
                return onError(arg);
        }

        return null;
    }

    /**
     * The fields are read as operation, options and reporters, in the order the kind 4 constructor
     * stores them. arg must be an Exception or null, or the cast throws ClassCastException.
     */
    private final Object onError(Object error) {
        TaskHandler.reportError((Operation)first, (OperationOptions)second, (ArrayList)third, (Exception)error);
        return null;
    }

    /**
     * kind picks the branch in apply, and the three Object fields are cast back according to it. A
     * field of the wrong type shows up as a ClassCastException in apply.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

	/**
	 * Created by kind 1 once the ad id info is known. first holds the ad tag, second the activity
	 * and third the info.
	 */
	public ActionCallback(VideoPlayerActivity activityVideo, LabeledFlag info, String adTag) {
		super();
		this.kind = 2;
		this.second = activityVideo;
		this.third = info;
		this.first = adTag;
	}

    /**
     * Kind 1 entry point: ipAddressTask is mapped into a kind 2 callback that carries the same
     * activity and ad tag.
     */
    public ActionCallback(VideoPlayerActivity activity, Task ipAddressTask, String adTag) {
        super();
        this.kind = 1;
        this.second = activity;
        this.third = ipAddressTask;
        this.first = adTag;
    }

    public ActionCallback(WelcomeActivity activity, LinearLayout container, ProgressBar progress) {
        super();
        this.kind = 3;
        this.first = activity;
        this.second = container;
        this.third = progress;
    }

    /**
     * The field order differs from the parameter order: second holds logoutTitle and third holds
     * the list, which matches the casts in case 0.
     */
    public ActionCallback(String loginTitle, List categories, String logoutTitle) {
        super();
        this.kind = 0;
        this.first = loginTitle;
        this.third = categories;
        this.second = logoutTitle;
    }

    /**
     * Error-reporting instance: whatever arg reaches apply is treated as the failure.
     */
    public ActionCallback(Operation operation, OperationOptions options, ArrayList reporters) {
        super();
        this.kind = 4;
        this.first = operation;
        this.second = options;
        this.third = reporters;
    }
}
