// Stand-in for androidx.fragment's back-stack transaction (obfuscated b_2): one replace, committed
// synchronously.
package androidx.fragment.app;

public class b_2 {
    private final FragmentManager manager;
    private int containerId;
    private Fragment fragment;
    /** Add to the back stack on commit. */
    public boolean g = false;
    /** Adding to the back stack is allowed. */
    public boolean h = true;
    /** Back-stack entry name. */
    public String i;

    public b_2(FragmentManager manager) {
        this.manager = manager;
    }

    /** replace. */
    public void e(int containerId, Fragment fragment) {
        this.containerId = containerId;
        this.fragment = fragment;
    }

    /** disallowAddToBackStack. */
    public void c() {
        h = false;
    }

    /** commit. */
    public void g() {
        manager.replace(containerId, fragment, g);
    }
}
