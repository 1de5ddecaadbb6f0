package com.welvinia.channelapp;

import app.ui.ItemSourceSelector;

public class ProgramItem implements ChannelInfo {
    public String id;
    public String title;
    public String subtitle;
    public String description;
    public String imageUrl;
    public String slug;
    public String category;
    public int sortOrder;
    public String type;
    public long lastUpdated;
    public float rating;
    public boolean featured;
    public boolean live;
    public boolean hidden;
    public ChannelInfo.PlaybackPermission accessLevel;
    public ChannelInfo.PlaybackPermission adsAccessLevel;
    /**
     * Null unless assigned; the no-argument constructor leaves it unset.
     */
    public ProgramItem parent;
    /** The "trackname" attribute of a "track" child, null when there is none. */
    public String trackName;

    public ProgramItem() {
        this.id = "";
        this.title = "";
        this.subtitle = "";
        this.description = "";
        this.imageUrl = "";
        this.slug = "";
        this.category = "";
        this.sortOrder = 0;
        this.type = "";
        this.lastUpdated = 0L;
        // NaN marks no rating. NaN never equals itself, so test with Float.isNaN.
        this.rating = Float.NaN;
        this.featured = false;
        this.live = false;
        this.hidden = false;
        // Defaults to ALLOW_WITH_ADS, unlike ChannelItem's ALLOW. adsAccessLevel copies this value
        // once and does not follow later changes.
        this.accessLevel = ChannelInfo.PlaybackPermission.ALLOW_WITH_ADS;
        this.adsAccessLevel = this.accessLevel;
    }

    /**
     * Shallow copy: parent is shared, not copied. A new field must be added here too.
     */
    public ProgramItem(ProgramItem other) {
        this.id = other.id;
        this.title = other.title;
        this.subtitle = other.subtitle;
        this.description = other.description;
        this.imageUrl = other.imageUrl;
        this.slug = other.slug;
        this.category = other.category;
        this.sortOrder = other.sortOrder;
        this.type = other.type;
        this.lastUpdated = other.lastUpdated;
        this.rating = other.rating;
        this.featured = other.featured;
        this.live = other.live;
        this.hidden = other.hidden;
        this.accessLevel = other.accessLevel;
        this.adsAccessLevel = other.adsAccessLevel;
        this.parent = other.parent;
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

    /**
     * Has no build step. Callers work on instance directly, so the object handed out is the
     * builder's own.
     */
    public static class ProgramItemBuilder {
        public final ProgramItem instance;

        public ProgramItemBuilder() {
            this.instance = new ProgramItem();
        }
    }
}
