/*
 * Program or video entry implementing ChannelInfo, with playback metadata: duration, cue points,
 * captions and artwork URLs, schedule id, aspect ratio, stream flags, an optional trailer and a
 * track name. The no-argument constructor gives every reference field a non-null default except
 * trailer and trackName. The copy constructor duplicates all fields. Access resolution for a
 * premium flag goes through ItemSourceSelector.pickSource, the same helper ChannelItem uses.
 */
package com.welvinia.channelapp;

import app.ui.ItemSourceSelector;

public class ProgramItem implements ChannelInfo {
    public String id;
    public String title;
    public String subtitle;
    public String description;
    public String imageUrl;
    public String artworkUrl;
    public String captionsUrl;
    public int duration;
    public String cuePoints;
    public long scheduleId;
    public float aspectRatio;
    public boolean audioStream;
    public boolean live;
    public boolean showNowPlaying;
    public ChannelInfo.PlaybackPermission accessLevel;
    public ChannelInfo.PlaybackPermission adsAccessLevel;
    public ProgramItem trailer;
    /** The "trackname" attribute of a "track" child, null when there is none. */
    public String trackName;

    public ProgramItem() {
        this.id = "";
        this.title = "";
        this.subtitle = "";
        this.description = "";
        this.imageUrl = "";
        this.artworkUrl = "";
        this.captionsUrl = "";
        this.duration = 0;
        this.cuePoints = "";
        // 0L is the default schedule id for a new program.
        this.scheduleId = 0L;
        // NaN marks no aspect ratio. NaN never equals itself, so test with Float.isNaN.
        this.aspectRatio = Float.NaN;
        this.audioStream = false;
        this.live = false;
        this.showNowPlaying = false;
        // Unlike ChannelItem, programs default to ALLOW_WITH_ADS. adsAccessLevel is assigned
        // afterwards from it, so both start equal.
        this.accessLevel = ChannelInfo.PlaybackPermission.ALLOW_WITH_ADS;
        this.adsAccessLevel = this.accessLevel;
    }

    /**
     * Shallow copy: trailer is shared, not copied. A new field must be added here too.
     */
    public ProgramItem(ProgramItem other) {
        this.id = other.id;
        this.title = other.title;
        this.subtitle = other.subtitle;
        this.description = other.description;
        this.imageUrl = other.imageUrl;
        this.artworkUrl = other.artworkUrl;
        this.captionsUrl = other.captionsUrl;
        this.duration = other.duration;
        this.cuePoints = other.cuePoints;
        this.scheduleId = other.scheduleId;
        this.aspectRatio = other.aspectRatio;
        this.audioStream = other.audioStream;
        this.live = other.live;
        this.showNowPlaying = other.showNowPlaying;
        this.accessLevel = other.accessLevel;
        this.adsAccessLevel = other.adsAccessLevel;
        this.trailer = other.trailer;
        this.trackName = other.trackName;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public ChannelInfo.PlaybackPermission getAccessLevel() {
        return this.accessLevel;
    }

    @Override
    public ChannelInfo.PlaybackPermission resolveAccess(final boolean premium) {
        return ItemSourceSelector.pickSource(this, premium);
    }

    @Override
    public String getImageUrl() {
        return this.imageUrl;
    }

    @Override
    public String getSubtitle() {
        return this.subtitle;
    }

    @Override
    public PlaybackPermission getAdsAccessLevel() {
        return this.adsAccessLevel;
    }

    public static class ProgramItemBuilder {
        /**
         * Unlike ChannelItemBuilder there is no build method. Callers read instance directly and
         * get the same object every time, not a copy.
         */
        public final ProgramItem instance;

        public ProgramItemBuilder() {
            this.instance = new ProgramItem();
        }
    }
}
