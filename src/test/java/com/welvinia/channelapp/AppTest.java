/*
 * Shared base for the Robolectric UI tests, run against the backend on loopback. Before the class
 * it starts ChannelBackend and points the HTTP proxy properties at its port, and before each test
 * it clears the Session cache. The until helper polls the main looper against a wall-clock limit,
 * and await, nextStarted and dialog are built on it. The other helpers start activities, fill in
 * and submit the login form, and gather the visible texts of view trees. Activities reach the
 * server off the main thread, so every wait goes through until, which lets posted callbacks run.
 */
package com.welvinia.channelapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.ChannelBackend;

/** Base of the app's tests: the backend stand-in on loopback, reached through the proxy properties. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // The port comes back from start, so the proxy property always names the port the backend
        // actually listens on.
        int port = ChannelBackend.start(0);
        // Java HTTP clients that honor the standard proxy properties send plain-HTTP requests
        // here, whatever host the app names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @Before
    public void freshSession() {
        // Each test starts without whatever Session cached in an earlier test, such as a
        // subscription from a previous login.
        Session.clearCache();
    }

    /** Runs the main looper, giving background work real time, until the condition holds. */
    public static void until(BooleanSupplier condition) {
        // The limit is 15 seconds of real time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Queued main-looper tasks run before each check, so results posted by background work
            // are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that becomes true on
            // the last pass still passes; fail ends the loop by throwing.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The sleep gives background threads real time between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a task and returns its value, or its exception when it failed. */
    public static Object await(tasks.Task<?> task) {
        // A fresh object serves as the "no result yet" marker and is compared by identity, so a
        // null value or an error still ends the wait.
        Object[] box = {box()};
        Object none = box[0];
        // Both callbacks write to the same slot, so a failed task returns its exception instead of
        // throwing; callers must check the type.
        task.then(value -> box[0] = value, error -> box[0] = error);
        until(() -> box[0] != none);
        return box[0];
    }

    private static Object box() {
        return new Object();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Waits for the app to start an activity and returns its intent. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so consecutive calls see
        // successive starts.
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Fills in the login form and submits it. */
    static LoginActivity submit(LoginActivity login, String user, String password) {
        login.usernameInput.setText(user);
        login.passwordInput.setText(password);
        login.findViewById(video.gideo.charliemoore.R.id.loginSubmitButton).performClick();
        return login;
    }

    public static void login(String user, String password) {
        submit(start(LoginActivity.class), user, password);
        // The next started activity marks the end of login.
        nextStarted();
        // The cache is cleared again so screens opened later load the subscription of the user who
        // just logged in.
        Session.clearCache();
    }

    public static Dialog dialog() {
        // The latest dialog must also be showing, because an earlier dialog can still be the
        // latest one after it closes.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The visible texts of a view tree, list rows included. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // GONE and INVISIBLE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // ListView is tested before ViewGroup because it is one. Rows are rebuilt from the adapter
        // with a null convertView, so every row counts, not only those laid out.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), out);
            }
        } else if (view instanceof TextView) {
            // Buttons and other TextView subclasses end here, so their labels are collected as
            // well.
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
