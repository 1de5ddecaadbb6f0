// Stand-in for ExoPlayer's ExoPlaybackException: a playback failure; its cause tells why (an HTTP status is a net.HttpStatusException).
package g1;

public final class p_2 extends Exception {
    public p_2(Throwable cause) {
        super("Source error", cause);
    }
}
