// Stand-in for ExoPlayer's MediaItem: what the player was given (uri, side-loaded subtitles, ad tag URI), readable by tests.
package g1;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public final class MediaItem {
    public final Uri uri;
    public final List<Subtitle> subtitles;
    public final Uri adTagUri;

    /**
     * adsId is dropped here, while ExoPlayer keeps it beside the ad tag URI.
     */
    public MediaItem(Uri uri, List<Subtitle> subtitles, Uri adTagUri, Object adsId) {
        this.uri = uri;
        this.subtitles = subtitles;
        this.adTagUri = adTagUri;
    }

    /** Builder: uri, ad tag URI, ads id. */
    public static final class Builder {
        public Uri uri;
        public Uri adTagUri;
        public Object adsId;
        private List<Subtitle> subtitles = Collections.emptyList();

        public Builder setSubtitles(List<Subtitle> subtitles) {
            this.subtitles = Collections.unmodifiableList(subtitles);
            return this;
        }

        public MediaItem build() {
            return new MediaItem(uri, subtitles, adTagUri, adsId);
        }
    }

    /** A side-loaded subtitle track. */
    public static final class Subtitle {
        public final Uri uri;
        public final String mimeType;

        /**
         * language is dropped; ExoPlayer's Subtitle keeps it.
         */
        public Subtitle(Uri uri, String mimeType, String language) {
            this.uri = uri;
            this.mimeType = mimeType;
        }
    }
}
