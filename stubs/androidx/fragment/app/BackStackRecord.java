// Stand-in for androidx.fragment's back-stack transaction, BackStackRecord: one replace, committed
// synchronously. It keeps androidx's member names.
package androidx.fragment.app;

public class BackStackRecord {
    private final FragmentManager manager;
    private int containerId;
    private Fragment fragment;
    /** Add to the back stack on commit. */
    public boolean mAddToBackStack = false;
    /** Adding to the back stack is allowed. */
    public boolean mAllowAddToBackStack = true;
    /** Back-stack entry name. */
    public String mName;

    public BackStackRecord(FragmentManager manager) {
        this.manager = manager;
    }

    public void replace(int containerId, Fragment fragment) {
        this.containerId = containerId;
        this.fragment = fragment;
    }

    public void disallowAddToBackStack() {
        mAllowAddToBackStack = false;
    }

    /**
     * Reads neither mName nor mAllowAddToBackStack, and returns nothing, whereas androidx's commit
     * returns the back-stack id.
     */
    public void commit() {
        manager.replace(containerId, fragment, mAddToBackStack);
    }
}
