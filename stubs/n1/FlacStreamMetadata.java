// Stand-in for ExoPlayer's FLAC stream info: sample rate and length, mapping times to samples.
package n1;

public final class FlacStreamMetadata {
    public final int a; // sample rate, Hz
    public final long b; // total samples

    public FlacStreamMetadata(int sampleRate, long totalSamples) {
        a = sampleRate;
        b = totalSamples;
    }

    /** The sample playing at timeUs, within the stream. */
    public long g(long timeUs) {
        return Math.max(0, Math.min(timeUs * a / 1_000_000L, b - 1));
    }
}
