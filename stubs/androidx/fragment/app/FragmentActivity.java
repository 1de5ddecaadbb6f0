// Stand-in for androidx.fragment's FragmentActivity: a plain Activity holding one FragmentManager.
package androidx.fragment.app;

import android.app.Activity;

/**
 * Extends plain Activity, unlike androidx, which extends ComponentActivity.
 */
public class FragmentActivity extends Activity {
    private final FragmentManager fragments = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    public void onBackPressed() {
        if (!fragments.popBackStack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        fragments.destroyAll();
        super.onDestroy();
    }
}
