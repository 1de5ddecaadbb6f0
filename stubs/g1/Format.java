// Stand-in for ExoPlayer's Format: a track's format; only its MIME type is kept.
package g1;

public final class Format {
    public final String m;

    public Format(String sampleMimeType) {
        this.m = sampleMimeType;
    }
}
