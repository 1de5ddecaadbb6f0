/*
 * Tests app start and the account flow: ChannelApplication's settings and client tasks, launch
 * routing, the intro buttons, login success and failure, and logout. Whether a login was kept is
 * read from the AuthToken entry of the Subscription preferences. One test stops the backend to
 * cause communication errors and restarts it on the same port in a finally block, so the proxy
 * property stays valid for later tests.
 */
package com.welvinia.channelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import video.gideo.charliemoore.R;

/** Launch, app start, intro, login, logout. */
public class StartTest extends AppTest {
    private static String auth() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Subscription", 0).getString("AuthToken", null);
    }

    @Test
    public void appStartLoadsSettingsAndBuildsClients() {
        ChannelApplication app = ChannelApplication.instance;
        // await returns an error instead of throwing, so a failed configuration task would surface
        // here as a ClassCastException.
        assertTrue(((api.ApiResponse) await(app.configuration())).searchEnabled);
        assertTrue(await(app.apiClient()) instanceof api.ApiClient);
        assertTrue(await(app.getClientTask()) instanceof api.ApiClient);
    }

    @Test
    public void launchWithoutSubscriptionOpensIntro() {
        // With no stored token, launch opens the intro.
        start(LaunchActivity.class);
        assertEquals(IntroActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void launchAfterLoginOpensCategoryList() {
        login("alice", "alice123");
        assertNotNull(auth());
        start(LaunchActivity.class);
        assertEquals(CategoryListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void introButtonsOpenTheirScreens() {
        IntroActivity intro = start(IntroActivity.class);
        // Idling runs the intro's posted setup before its buttons are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        intro.findViewById(R.id.introSubscribeButton).performClick();
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        intro.findViewById(R.id.introLoginButton).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        intro.findViewById(R.id.introBrowseButton).performClick();
        assertEquals(CategoryListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginKeepsTokenAndOpensCategories() {
        LoginActivity login = submit(start(LoginActivity.class), "alice", "alice123");
        // The form is hidden while the request runs and shown again when it finishes, which the
        // test waits for at its end.
        assertEquals(View.GONE, login.loginForm.getVisibility());
        Intent next = nextStarted();
        assertEquals(CategoryListActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK removes the login screen from the task when the category list opens.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNotNull(auth());
        until(() -> login.loginForm.getVisibility() == View.VISIBLE);
    }

    @Test
    public void badCredentialsShowTheCredentialsMessage() {
        submit(start(LoginActivity.class), "alice", "wrong");
        Dialog dialog = dialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).toString().contains("double-check your credentials"));
        // A rejected login stores no token.
        assertNull(auth());
    }

    @Test
    public void otherLoginErrorsShowTheCommunicationMessage() throws Exception {
        // The port is kept so that the restarted backend matches the proxy property.
        String proxyPort = System.getProperty("http.proxyPort");
        LoginActivity login = start(LoginActivity.class);
        // The client is built before the backend stops, so the failure that follows comes from the
        // login request.
        await(ChannelApplication.instance.getClientTask());
        backend.ChannelBackend.stop();
        try {
            submit(login, "alice", "alice123");
            assertTrue(texts(dialog().getWindow().getDecorView()).toString().contains("Communication error"));
            // A failed subscription request gives the empty state rather than a failure.
            RuntimeEnvironment.getApplication().getSharedPreferences("Subscription", 0).edit().putString("AuthToken", "t").commit();
            Session.clearCache();
            assertSame(Session.SubscriptionState.EMPTY, await(Session.getCachedSubscription()));
        } finally {
            // Restarting on the saved port keeps the proxy property valid for the tests that
            // follow.
            backend.ChannelBackend.start(Integer.parseInt(proxyPort));
        }
    }

    @Test
    public void logoutRowClearsTokenAndReturnsToLaunch() {
        login("alice", "alice123");
        CategoryListActivity list = start(CategoryListActivity.class);
        android.widget.ListView rows = list.findViewById(R.id.categoryList);
        // Waits for the Logout row, which appears only once the subscription has loaded.
        until(() -> rows.getAdapter() != null && texts(rows).contains("Logout"));
        // Logout is the last row of the list.
        int last = rows.getAdapter().getCount() - 1;
        assertEquals("Logout", ((ChannelItem) rows.getAdapter().getItem(last)).title);
        rows.performItemClick(null, last, 0);
        // Logging out returns to the launch screen and removes the stored token.
        assertEquals(LaunchActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(auth());
    }
}
