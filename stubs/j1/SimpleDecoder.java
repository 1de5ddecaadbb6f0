// Stand-in for ExoPlayer's SimpleDecoder: the pool of free output buffers, guarded by a lock.
package j1;

public abstract class SimpleDecoder {
    public final Object b = new Object(); // lock
    public final OutputBuffer[] f; // free output buffers
    public int h; // how many of f are free

    protected SimpleDecoder(OutputBuffer[] outputBuffers) {
        f = outputBuffers;
    }

    /** Wakes a decode loop waiting on the lock; with no loop thread nothing waits. */
    public final void g() {
        synchronized (b) {
            b.notifyAll();
        }
    }
}
