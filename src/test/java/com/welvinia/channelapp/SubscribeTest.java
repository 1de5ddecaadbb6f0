/*
 * Drives the welcome, subscriber, sign-up-link and web-link activities under Robolectric and
 * checks where each click leads. It covers the purchase buttons listed when a billing service is
 * present, the single "Get started" button when there is none, and the routes out of the
 * subscriber screen. The billing holder's static instance is saved before every test and put back
 * after it, because getStarted replaces it. A completed purchase is judged by an AuthToken in the
 * "Subscription" shared preferences and by Session's cached subscription being valid.
 */
package com.welvinia.channelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import video.gideo.charliemoore.R;

/** Welcome with and without billing, subscriber, sign-up and web-link screens. */
public class SubscribeTest extends AppTest {
    /**
     * The expected link in several tests: the data of the browser intent, the text on the sign-up
     * screen and the page the web view loads.
     */
    private static final String URL = "http://channel.example/subscribe";
    private BillingService saved;

    @Before
    public void keepBilling() {
        // Taken before each test so that restoreBilling can undo the null instance that getStarted
        // sets.
        saved = BillingService.BillingServiceHolder.getInstance();
    }

    @After
    public void restoreBilling() {
        BillingService.BillingServiceHolder.instance = saved;
    }

    /**
     * Mode 0 is MODE_PRIVATE; the result is null while no token has been stored, and the
     * failed-purchase test relies on that.
     */
    private static String auth() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Subscription", 0).getString("AuthToken", null);
    }

    private static ViewGroup buttons(WelcomeActivity welcome) {
        // Waits for the progress bar to be GONE before reading the container, so that texts sees
        // the finished button list rather than a list that is still loading.
        until(() -> welcome.findViewById(R.id.subscriptionButtonProgressBar).getVisibility() == View.GONE);
        return welcome.findViewById(R.id.subscriptionButtonContainer);
    }

    private static View getStarted() {
        // A null instance marked as initialized makes the welcome screen act as if billing setup
        // ended with no service; the assertion below shows that this gives only "Get started".
        BillingService.BillingServiceHolder.instance = null;
        BillingService.BillingServiceHolder.initialized = true;
        ViewGroup buttons = buttons(start(WelcomeActivity.class));
        assertEquals(Arrays.asList("Get started"), texts(buttons));
        return buttons.getChildAt(0);
    }

    @Test
    public void productsOfferedAndFailedPurchaseStays() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        ViewGroup buttons = buttons(welcome);
        assertEquals(Arrays.asList("Monthly: $4.99 per month", "Yearly: $49.99 per year (7 days free trial)"), texts(buttons));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.freeTrialInformation).getVisibility());
        // The monthly purchase ends in a "Purchase failed" dialog. The checks after it show the
        // failure has no side effects: the welcome screen stays open, nothing else is started and
        // no token is stored.
        buttons.getChildAt(0).performClick();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("Purchase failed"));
        assertFalse(welcome.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(auth());
    }

    @Test
    public void completedPurchaseAuthenticatesReceipt() {
        buttons(start(WelcomeActivity.class)).getChildAt(1).performClick();
        // Settles the yearly purchase that the click just started; the checks that follow look at
        // what the app does once the purchase completes.
        assertTrue(billing.UnpaidBillingService.completePurchase());
        Intent next = nextStarted();
        assertEquals(CategoryListActivity.class.getName(), next.getComponent().getClassName());
        // Tested with a mask because the intent may carry other flags as well.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNotNull(auth());
        assertTrue(((Session.SubscriptionState) await(Session.getCachedSubscription())).isValid());
    }

    @Test
    public void getStartedOpensSubscribeLink() {
        View button = getStarted();
        button.performClick();
        Intent next = nextStarted();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(URL, next.getDataString());
        // From here on, an intent that no activity resolves throws ActivityNotFoundException, as
        // on a device with no browser. The second click therefore shows the app falling back to
        // SignUpLinkActivity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        button.performClick();
        assertEquals(SignUpLinkActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "television")
    public void getStartedOnTelevisionShowsSignUp() {
        getStarted().performClick();
        Intent next = nextStarted();
        assertEquals(SignUpLinkActivity.class.getName(), next.getComponent().getClassName());
        String text = RuntimeEnvironment.getApplication().getString(R.string.fireTvSubscribeText);
        // The sign-up screen shows the TV subscribe text first and then the link.
        assertEquals(Arrays.asList(text, URL), texts(start(SignUpLinkActivity.class, next).findViewById(android.R.id.content)));
    }

    @Test
    public void subscriberScreensRoute() {
        SubscriberActivity subscriber = start(SubscriberActivity.class);
        subscriber.findViewById(R.id.subscriberSubscribeButton).performClick();
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        subscriber.findViewById(R.id.subscriberLoginButton).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        WebLinkActivity web = start(WebLinkActivity.class, new Intent(subscriber, WebLinkActivity.class).putExtra("link", URL));
        // Assumes the WebView is the first child of the content view; it is expected to load the
        // "link" extra.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(URL, shadowOf(view).getLastLoadedUrl());
    }
}
