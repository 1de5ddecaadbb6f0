// Stand-in for the IMA extension's ImaAdsLoader: inert (no ads are played); it keeps the player (j)
// and whether a player was set (i).
package m1;

import android.content.Context;

import g1.Player;

public final class b_2 implements j2.c_2 {
    public boolean i;
    public Player j;

    public b_2(Context context, c_2.a_2 configuration, b_3 imaFactory, Object unused) {
    }

    /** The IMA SDK factory (nothing to make here). */
    public static final class b_3 {
        public b_3(Object unused) {
        }
    }
}
