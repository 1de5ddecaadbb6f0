// Stand-in for ExoPlayer's codec info: a codec by name and the mime type it decodes.
package y1;

public final class MediaCodecInfo {
    public final String a; // name
    public final String b; // mime type

    public MediaCodecInfo(String name, String mimeType) {
        a = name;
        b = mimeType;
    }

    /** Whether this codec decodes the format; a format without a mime type cannot be queried. */
    public boolean e(g1.Format format) throws MediaCodecUtil.DecoderQueryException {
        if (format.m == null) {
            throw new MediaCodecUtil.DecoderQueryException("no mime type for " + a);
        }
        // Only mime types are compared, unlike ExoPlayer, which also checks the codec's
        // capabilities.
        return format.m.equals(b);
    }
}
