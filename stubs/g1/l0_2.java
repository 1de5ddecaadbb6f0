// Stand-in for ExoPlayer's MediaItem: what the player was given (uri, side-loaded subtitles, ad tag URI), readable by tests.
package g1;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public final class l0_2 {
    public final Uri uri;
    public final List<h_2> subtitles;
    public final Uri adTagUri;

    public l0_2(Uri uri, List<h_2> subtitles, Uri adTagUri, Object adsId) {
        this.uri = uri;
        this.subtitles = subtitles;
        this.adTagUri = adTagUri;
    }

    /** Builder: b uri, s ad tag URI, t ads id. */
    public static final class c_2 {
        public Uri b;
        public Uri s;
        public Object t;
        private List<h_2> subtitles = Collections.emptyList();

        public c_2 c(List<h_2> subtitles) {
            this.subtitles = Collections.unmodifiableList(subtitles);
            return this;
        }

        public l0_2 a() {
            return new l0_2(b, subtitles, s, t);
        }
    }

    /** A side-loaded subtitle track. */
    public static final class h_2 {
        public final Uri uri;
        public final String mimeType;

        public h_2(Uri uri, String mimeType, String language) {
            this.uri = uri;
            this.mimeType = mimeType;
        }
    }
}
