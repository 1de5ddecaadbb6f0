// Stand-in for androidx.fragment's Fragment: a plain version for this project's build and tests,
// keeping androidx's member names.
package androidx.fragment.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    /** The arguments (setArguments). */
    public Bundle mArguments;
    FragmentActivity host;
    View view;

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Runs after the view is in its container. */
    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    public final FragmentActivity requireActivity() {
        if (host == null) {
            throw new IllegalStateException(this + " has no activity: it is not attached");
        }
        return host;
    }

    public final FragmentActivity getActivity() {
        return host;
    }

    public final Resources getResources() {
        return requireActivity().getResources();
    }

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }
}
