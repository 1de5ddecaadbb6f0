// Stand-in for ExoPlayer's MediaItem: what the player was given (uri, side-loaded subtitles, ad tag URI), readable by tests.
package g1;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public final class MediaItem {
    public final Uri uri;
    public final List<Subtitle> subtitles;
    public final Uri adTagUri;

    public MediaItem(Uri uri, List<Subtitle> subtitles, Uri adTagUri, Object adsId) {
        this.uri = uri;
        this.subtitles = subtitles;
        this.adTagUri = adTagUri;
    }

    /** Builder: b uri, s ad tag URI, t ads id. */
    public static final class Builder {
        public Uri b;
        public Uri s;
        public Object t;
        private List<Subtitle> subtitles = Collections.emptyList();

        public Builder c(List<Subtitle> subtitles) {
            this.subtitles = Collections.unmodifiableList(subtitles);
            return this;
        }

        public MediaItem a() {
            return new MediaItem(b, subtitles, s, t);
        }
    }

    /** A side-loaded subtitle track. */
    public static final class Subtitle {
        public final Uri uri;
        public final String mimeType;

        public Subtitle(Uri uri, String mimeType, String language) {
            this.uri = uri;
            this.mimeType = mimeType;
        }
    }
}
