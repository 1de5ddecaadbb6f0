// Stand-in for ExoPlayer's codec info: a codec by name and the mime type it decodes.
package y1;

public final class k_2 {
    public final String a; // name
    public final String b; // mime type

    public k_2(String name, String mimeType) {
        a = name;
        b = mimeType;
    }

    /** Whether this codec decodes the format; a format without a mime type cannot be queried. */
    public boolean e(g1.Format format) throws p_2.c_2 {
        if (format.m == null) {
            throw new p_2.c_2("no mime type for " + a);
        }
        return format.m.equals(b);
    }
}
