// Stand-in for the IMA extension's ImaAdsLoader: inert (no ads are played); it keeps the player (j)
// and whether a player was set (i).
package m1;

import android.content.Context;

import g1.Player;

public final class ImaAdsLoader implements j2.AdsLoader {
    public boolean i;
    public Player j;

    public ImaAdsLoader(Context context, ImaUtil.Configuration configuration, DefaultImaFactory imaFactory, Object unused) {
    }

    /** The IMA SDK factory (nothing to make here). */
    public static final class DefaultImaFactory {
        public DefaultImaFactory(Object unused) {
        }
    }
}
