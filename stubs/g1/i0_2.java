// Stand-in for ExoPlayer's Format: a track's format; only its MIME type is kept.
package g1;

public final class i0_2 {
    public final String m;

    public i0_2(String sampleMimeType) {
        this.m = sampleMimeType;
    }
}
