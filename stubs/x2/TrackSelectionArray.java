// Stand-in for ExoPlayer's TrackSelectionArray (a listener argument type only here).
package x2;

public final class TrackSelectionArray {
}
