// Stand-in for ExoPlayer's ParsableByteArray: a byte array read big-endian from a position.
package a3;

public final class ParsableByteArray {
    public byte[] a; // data
    public int b; // position
    public int c; // limit

    public ParsableByteArray() {
        a = new byte[0];
    }

    /** Bytes left to read. */
    public int a() {
        return c - b;
    }

    /** The next unsigned byte, without moving. */
    public int c() {
        return a[b] & 0xFF;
    }

    public int s() {
        return a[b++] & 0xFF;
    }

    public int x() {
        return (s() << 8) | s();
    }

    public int u() {
        return (s() << 16) | (s() << 8) | s();
    }

    public void D(int position) {
        b = position;
    }

    public void E(int count) {
        b += count;
    }

    /** Resets to limit bytes (growing the array when needed) read from 0. */
    public void z(int limit) {
        if (a.length < limit) {
            a = new byte[limit];
        }
        B(a, limit);
    }

    public void B(byte[] data, int limit) {
        a = data;
        c = limit;
        b = 0;
    }

    public void e(byte[] target, int offset, int length) {
        System.arraycopy(a, b, target, offset, length);
        b += length;
    }
}
