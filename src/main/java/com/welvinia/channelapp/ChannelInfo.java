/*
 * Common read-only view of a channel or program entry: display text, an image URL and access
 * levels from the PlaybackPermission enum. It extends Serializable, so implementations can be
 * serialized.
 */
package com.welvinia.channelapp;

import java.io.Serializable;

public interface ChannelInfo extends Serializable {
    enum PlaybackPermission {
        ALLOW,
        ALLOW_WITH_ADS,
        DISALLOW,
        HIDE
    }

    String getDescription();

    String getTitle();

    PlaybackPermission getAccessLevel();

    PlaybackPermission resolveAccess(final boolean premium);

    String getImageUrl();

    String getSubtitle();

    PlaybackPermission getAdsAccessLevel();
}
