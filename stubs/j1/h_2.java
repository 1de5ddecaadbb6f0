// Stand-in for ExoPlayer's decoder output buffer: flags, and the owner it is released to.
package j1;

public abstract class h_2 {
    public int b; // flags

    /** Takes a released output buffer back. */
    public interface a_2 {
        void g(h_2 buffer);
    }
}
