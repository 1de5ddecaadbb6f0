/*
 * Small stateless helpers: an empty test, a check for unfilled [TOKEN] parts that uses
 * VideoPlayerActivity's pattern, a depth-first view search and a TV mode test. The only shared
 * state is the static schedule formatter, set to UTC once when the class loads.
 */
package app.ui;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.welvinia.channelapp.VideoPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Predicate;

public final class StringUtils {
	/** Schedule times, e.g. 2024-05-01T12:00:00Z (UTC). */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);

	static {
		// Formatting writes UTC times with the offset "Z", while parsing still uses whatever
		// offset the text carries.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** True when the URL has no [TOKEN] left to fill; "" counts as resolved. */
	public static boolean isResolved(String url) {
		// find looks anywhere in the string, so "a[x]b" is unresolved. A null url throws
		// NullPointerException in matcher.
		return !VideoPlayerActivity.BRACKET_TOKEN_PATTERN.matcher(url).find();
	}

	/** The first view in root's tree (root included, depth first) that matches, or null. */
	public static View findView(View root, Predicate<View> matcher) {
		// The search is pre-order: the root is tested first, then each child subtree in index
		// order, and the first hit wins.
		if (matcher.test(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findView(group.getChildAt(i), matcher);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** TVs may cut the screen edges, so content there needs padding. */
	public static boolean needsOverscan(Context context) {
		UiModeManager uiMode = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		// A missing service counts as not a TV, so no overscan padding is applied.
		return uiMode != null && uiMode.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
	}
}
