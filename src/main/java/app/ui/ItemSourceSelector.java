/*
 * Returns the ad-supported access level when useAds is true, and otherwise the regular access
 * level.
 */
package app.ui;

import com.welvinia.channelapp.ChannelInfo;

public final class ItemSourceSelector {
    public static ChannelInfo.PlaybackPermission pickSource(ChannelInfo channelInfo, boolean useAds) {
        return useAds ? channelInfo.getAdsAccessLevel() : channelInfo.getAccessLevel();
    }
}
