package compat;

import android.app.Activity;

/** Base activity of the player screen; the player uses only the plain Activity API. */
public class CompatActivity extends Activity {
}
