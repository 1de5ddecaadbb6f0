// Stand-in for androidx.fragment's Fragment: a plain version for this project's build and tests,
// keeping the obfuscated member names the app calls.
package androidx.fragment.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    /** The arguments (setArguments). */
    public Bundle f;
    FragmentActivity host;
    View view;

    /** setArguments. */
    public void a0(Bundle args) {
        f = args;
    }

    /** onCreate. */
    public void H(Bundle savedInstanceState) {
    }

    /** onCreateView. */
    public View I(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onActivityCreated: runs after the view is in its container. */
    public void D(Bundle savedInstanceState) {
    }

    /** onDestroy. */
    public void J() {
    }

    /** requireActivity. */
    public final FragmentActivity k() {
        if (host == null) {
            throw new IllegalStateException(this + " has no activity: it is not attached");
        }
        return host;
    }

    public final FragmentActivity getActivity() {
        return host;
    }

    /** getResources. */
    public final Resources u() {
        return k().getResources();
    }

    /** startActivity. */
    public void f0(Intent intent) {
        k().startActivity(intent);
    }
}
