// Stand-in for ExoPlayer's fixed-cue subtitle: the same cues for the whole sample.
package o2;

import java.util.List;

public final class d_2 implements n2.d_2 {
    public final List<n2.a_2> a; // cues

    public d_2(List<n2.a_2> cues, int kind) {
        a = cues;
    }
}
