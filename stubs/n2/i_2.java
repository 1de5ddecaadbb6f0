// Stand-in for ExoPlayer's subtitle output buffer: holds one decoded subtitle.
package n2;

public class i_2 extends j1.OutputBuffer {
    public d_2 d;

    /** Clears the buffer for reuse. */
    public void y() {
        b = 0;
        d = null;
    }
}
