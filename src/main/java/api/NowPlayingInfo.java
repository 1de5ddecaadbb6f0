/*
 * Holds what a stream is playing, as plain public fields. The second constructor copies all five
 * fields from another instance, so later changes to the copy leave the source as it was.
 */
package api;

/** What an audio stream is playing: artist - title. */
public class NowPlayingInfo {
	public boolean active;
	public String title = "";
	public String artist = "";
	public long duration;
	/** Whether the info is shown. */
	public boolean displayable;

	/** A blank builder; the argument is an unused marker (null). */
	public NowPlayingInfo(Object marker) {
	}

	public NowPlayingInfo(NowPlayingInfo other, Object marker) {
		active = other.active;
		title = other.title;
		artist = other.artist;
		duration = other.duration;
		displayable = other.displayable;
	}
}
