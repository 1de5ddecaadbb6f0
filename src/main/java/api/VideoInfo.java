/*
 * Holds a parsed getVideoUrls reply as ApiClient.parseVideoInfo fills it. Both stream lists start
 * empty rather than null, and fallback stays null unless the reply has an object for it.
 */
package api;

import java.util.ArrayList;
import java.util.List;

/** A getVideoUrls reply: stream URLs, the resume position (ms) and an optional fallback (preroll). */
public class VideoInfo {
	public List<Stream> streamUrls = new ArrayList<>();
	public int resumeIndex;
	public boolean resetResume;
	public Fallback fallback;

	public static class Stream {
		/** "hls" or "mp4". */
		public String format;
		public String streamUrl;
	}

	public static class Fallback {
		public List<Stream> streamUrls = new ArrayList<>();
	}
}
