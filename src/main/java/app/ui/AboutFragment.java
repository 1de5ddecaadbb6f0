/*
 * Shows a label and a description on one screen. newInstance stores both strings in the arguments
 * Bundle, onCreate copies them into fields, and onCreateView, which runs after onCreate, writes
 * them into the two TextViews of about_fragment.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import video.gideo.charliemoore.R;

public class AboutFragment extends Fragment {
    /**
     * The empty defaults remain only when no arguments were set; if arguments exist but lack a
     * key, getString gives null.
     */
    public String description = "";
    public String label = "";

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = this.mArguments;
        if (arguments != null) {
            this.label = arguments.getString("label");
            this.description = arguments.getString("description");
        }
    }

    /**
     * Values travel in the arguments and are read back in onCreate rather than set on fields directly.
     */
    public static AboutFragment newInstance(String label, String description) {
        AboutFragment aboutFragment = new AboutFragment();
        Bundle bundle = new Bundle();
        bundle.putString("label", label);
        bundle.putString("description", description);
        aboutFragment.setArguments(bundle);
        return aboutFragment;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View inflate = layoutInflater.inflate(R.layout.about_fragment, viewGroup, false);
        ((TextView) inflate.findViewById(R.id.aboutLabel)).setText(this.label);
        ((TextView) inflate.findViewById(R.id.aboutText)).setText(this.description);
        return inflate;
    }
}
