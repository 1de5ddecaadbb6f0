// Stand-in for ExoPlayer's MediaMetadata (a listener argument type only here).
package g1;

public final class MediaMetadata {
}
