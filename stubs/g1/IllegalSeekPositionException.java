// Stand-in for ExoPlayer's IllegalSeekPositionException: a seek to a window the timeline lacks.
package g1;

public final class IllegalSeekPositionException extends RuntimeException {
    /**
     * The arguments only feed the message; ExoPlayer's exception also keeps them as public fields.
     */
    public IllegalSeekPositionException(Timeline timeline, int windowIndex, long positionMs) {
        super("Window " + windowIndex + " is not in the timeline");
    }
}
