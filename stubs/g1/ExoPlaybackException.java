// Stand-in for ExoPlayer's ExoPlaybackException: a playback failure; its cause tells why (an HTTP status is a net.HttpStatusException).
package g1;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        // Always a source error here, while ExoPlayer's exception also carries a type, such as
        // renderer or unexpected.
        super("Source error", cause);
    }
}
