// Stand-in for ExoPlayer's decoder output buffer: flags, and the owner it is released to.
package j1;

public abstract class OutputBuffer {
    public int b; // flags

    /** Takes a released output buffer back. */
    public interface Owner {
        void g(OutputBuffer buffer);
    }
}
