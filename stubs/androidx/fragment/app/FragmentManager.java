// Stand-in for androidx.fragment's FragmentManager: shows fragments in their containers at once
// (synchronous commits) and keeps a back stack of replaced fragments.
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class FragmentManager {
    private final FragmentActivity host;
    private final Map<Integer, Fragment> shown = new HashMap<>();
    /** Each entry: container id, the fragment it replaced (or null). */
    private final ArrayDeque<Object[]> backStack = new ArrayDeque<>();

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    /** The fragment now shown in that container, or null. */
    public Fragment findFragmentById(int id) {
        return shown.get(id);
    }

    void replace(int containerId, Fragment fragment, boolean addToBackStack) {
        ViewGroup container = container(containerId);
        Fragment old = shown.remove(containerId);
        if (old != null) {
            container.removeView(old.view);
            if (!addToBackStack) {
                destroy(old);
            }
        }
        if (addToBackStack) {
            backStack.push(new Object[] {containerId, old});
        }
        shown.put(containerId, fragment);
        fragment.host = host;
        fragment.onCreate(null);
        fragment.view = fragment.onCreateView(host.getLayoutInflater(), container, null);
        if (fragment.view != null) {
            container.addView(fragment.view);
        }
        fragment.onActivityCreated(null);
    }

    /** Undoes the last back-stack replace; false when the stack is empty. */
    boolean popBackStack() {
        // Runs at once and reports whether anything was popped, like androidx's
        // popBackStackImmediate; androidx's popBackStack is queued and returns nothing.
        Object[] entry = backStack.poll();
        if (entry == null) {
            return false;
        }
        int containerId = (Integer) entry[0];
        Fragment previous = (Fragment) entry[1];
        ViewGroup container = container(containerId);
        Fragment current = shown.remove(containerId);
        if (current != null) {
            container.removeView(current.view);
            destroy(current);
        }
        if (previous != null) {
            shown.put(containerId, previous);
            // The previous fragment's old view is put back as it was, with no onCreate or
            // onCreateView; androidx creates the view again for a fragment popped back from the
            // stack.
            if (previous.view != null) {
                container.addView(previous.view);
            }
        }
        return true;
    }

    void destroyAll() {
        for (Fragment fragment : shown.values()) {
            destroy(fragment);
        }
        for (Object[] entry : backStack) {
            if (entry[1] != null) {
                destroy((Fragment) entry[1]);
            }
        }
        shown.clear();
        backStack.clear();
    }

    private ViewGroup container(int id) {
        ViewGroup container = host.findViewById(id);
        if (container == null) {
            throw new IllegalStateException("The activity has no container view with id 0x" + Integer.toHexString(id));
        }
        return container;
    }

    private static void destroy(Fragment fragment) {
        fragment.onDestroy();
        fragment.host = null;
    }
}
