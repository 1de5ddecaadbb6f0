// Stand-in for ExoPlayer's PlaybackParameters (a listener argument type only here).
package g1;

public final class PlaybackParameters {
}
