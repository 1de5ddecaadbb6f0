// Stand-in for ExoPlayer's CEA caption decoder: its queue of free output buffers.
package o2;

import java.util.ArrayDeque;

public class c_2 {
    public final ArrayDeque<c_3> b = new ArrayDeque<>();

    /** An output buffer of this decoder. */
    public static final class c_3 extends n2.i_2 {
    }
}
