// The start command, a device stand-in: starts the channel backend stand-in, launches LaunchActivity
// under Robolectric, then reads commands from standard input (tap, type, back, search, key, wait, quit)
// and prints the current screen as text after each one.
package start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        int port = backend.ChannelBackend.start(0);
        backend.ChannelBackend.log = System.out::println;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        open(new Intent(app, com.welvinia.channelapp.LaunchActivity.class));
        settle(40);
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            String[] words = line.trim().split(" ", 2);
            String rest = words.length > 1 ? words[1] : "";
            System.out.println("> " + line.trim());
            if (top() == null) {
                System.out.println("no screen is open");
                continue;
            }
            switch (words[0]) {
                case "tap": tap(rest); break;
                case "type": type(rest); break;
                case "back": back(); break;
                case "search": search(rest); break;
                case "key": key(rest); break;
                case "wait":
                    for (int step = 0; step < Double.parseDouble(rest) * 10; step++) {
                        Thread.sleep(20);
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                        follow();
                    }
                    break;
                case "": break;
                default: System.out.println("commands: tap <text>, type <id> <text>, back, search <query>, key <KEYCODE_NAME>, wait <seconds>, quit");
            }
            settle(40);
            print();
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private void open(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            System.out.println("[outside the app: " + intent.getAction() + " " + intent.getDataString() + "]");
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.pop());
            }
        } else if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(cls, intent).setup());
    }

    private void close(ActivityController<? extends Activity> controller) {
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Starts what the app started and drops what it finished. */
    private void follow() throws Exception {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            open(next);
        }
        boolean popped = false;
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            close(stack.pop());
            popped = true;
        }
        if (popped && !stack.isEmpty()) {
            stack.peek().restart().resume();
        }
    }

    /** Lets the main looper and background work run for a short real time. */
    private void settle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            follow();
        }
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void print() {
        Activity activity = top();
        System.out.println("== " + (activity == null ? "(no activity)" : activity.getClass().getSimpleName()));
        if (activity != null) {
            dump(activity.getWindow().getDecorView(), "  ");
        }
        if (activity instanceof com.welvinia.channelapp.VideoPlayerActivity) {
            com.google.android.exoplayer2.SimpleExoPlayer player = ((com.welvinia.channelapp.VideoPlayerActivity) activity).player;
            if (player != null && player.getCurrentMediaItem() != null) {
                System.out.println("  [player: " + player.getCurrentMediaItem().uri + ", state " + player.getPlaybackState()
                        + (player.getPlayWhenReady() ? " playing" : " paused") + ", at " + player.getCurrentPosition() / 1000 + " s]");
                android.net.Uri ads = player.getCurrentMediaItem().adTagUri;
                if (ads != null) {
                    String vmap = new String(android.util.Base64.decode(ads.toString().substring(ads.toString().indexOf(',') + 1), 0));
                    java.util.regex.Matcher tag = java.util.regex.Pattern.compile("timeOffset=\"([^\"]*)\"|CDATA\\[([^\\]]*)").matcher(vmap);
                    while (tag.find()) {
                        System.out.println("  [VMAP " + (tag.group(1) != null ? "break at " + tag.group(1) : "ad tag " + tag.group(2)) + "]");
                    }
                }
            }
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("  [dialog]");
            dump(dialog.getWindow().getDecorView(), "    ");
        }
    }

    private void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                List<String> texts = new ArrayList<>();
                texts(adapter.getView(i, null, (ViewGroup) view), texts);
                System.out.println(indent + "- " + String.join(" | ", texts));
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (view instanceof EditText) {
                System.out.println(indent + "<" + idName(view) + ": " + text + ">");
            } else if (text != null && text.length() > 0) {
                System.out.println(indent + (view instanceof Button ? "[" + text + "]" : text.toString()));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent);
            }
        }
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private String idName(View view) {
        return view.getId() == View.NO_ID ? "?" : view.getResources().getResourceEntryName(view.getId());
    }

    private void tap(String text) {
        Dialog dialog = dialog();
        if (dialog instanceof AlertDialog) {
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE && text.contentEquals(button.getText())) {
                    tapEnabled(button);
                    return;
                }
            }
        }
        View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        if (!tapIn(root, text)) {
            System.out.println("nothing shows \"" + text + "\"");
        }
    }

    private boolean tapIn(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                List<String> texts = new ArrayList<>();
                View row = adapter.getView(i, null, list);
                texts(row, texts);
                if (texts.contains(text)) {
                    list.performItemClick(row, i, adapter.getItemId(i));
                    return true;
                }
            }
        } else if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            tapEnabled(view);
            return true;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapIn(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void tapEnabled(View view) {
        if (view.isEnabled()) {
            view.performClick();
        } else {
            System.out.println("\"" + ((TextView) view).getText() + "\" is disabled");
        }
    }

    private void type(String rest) {
        String[] parts = rest.split(" ", 2);
        int id = app.getResources().getIdentifier(parts[0], "id", app.getPackageName());
        View view = id == 0 ? null : top().findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(parts.length > 1 ? parts[1] : "");
        } else {
            System.out.println("no field " + parts[0]);
        }
    }

    private void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.cancel();
        } else if (top() != null) {
            top().onBackPressed();
        }
    }

    private void search(String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, query);
        stack.peek().newIntent(intent);
    }

    private void key(String name) {
        int code = KeyEvent.keyCodeFromString(name);
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }
}
