/*
 * Mutable channel entry implementing ChannelInfo. Its public fields default to empty strings, row
 * type 1 and ALLOW access. The copy constructor duplicates every field, and the builder hands out
 * such copies. Access resolution for a premium flag is delegated to ItemSourceSelector.pickSource.
 */
package com.welvinia.channelapp;

import app.ui.ItemSourceSelector;

public class ChannelItem implements ChannelInfo {
    public String id = "";
    public String title = "";
    public String subtitle = "";
    public String description = "";
    public String imageUrl = "";
    public int rowType = 1;
    public ChannelInfo.PlaybackPermission accessLevel = ChannelInfo.PlaybackPermission.ALLOW;
    /**
     * Field initializers run in declaration order, so this reads the already-set ALLOW and both
     * levels start equal. Later changes to accessLevel do not carry over.
     */
    public ChannelInfo.PlaybackPermission adsAccessLevel = accessLevel;

    public ChannelItem() {}

    /**
     * Copies each field. Strings and enum constants are immutable, so the copy shares no mutable
     * state with other.
     */
    public ChannelItem(ChannelItem other) {
        id = other.id;
        title = other.title;
        subtitle = other.subtitle;
        description = other.description;
        imageUrl = other.imageUrl;
        rowType = other.rowType;
        accessLevel = other.accessLevel;
        adsAccessLevel = other.adsAccessLevel;
    }

    @Override
    public String toString() {
        // The title is the text form, so the item appears as its title wherever it is turned into
        // a string.
        return this.title;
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
    public ChannelInfo.PlaybackPermission getAdsAccessLevel() {
        return this.adsAccessLevel;
    }

    public static class ChannelItemBuilder {
        /**
         * Callers edit this object in place before calling build. The builder keeps it, so the
         * same object collects every edit.
         */
        public final ChannelItem item;

        public ChannelItemBuilder() {
            this.item = new ChannelItem();
        }

        /**
         * Returns a copy, so each build call yields a separate item and later edits to item do
         * not reach it.
         */
        public ChannelItem build() {
            return new ChannelItem(item);
        }
    }
}
