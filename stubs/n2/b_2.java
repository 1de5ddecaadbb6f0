// Stand-in for ExoPlayer's SimpleSubtitleDecoder: a named decoder turning one sample into a subtitle.
package n2;

public abstract class b_2 extends j1.SimpleDecoder {
    protected b_2(String name) {
        super(new n2.i_2[2]);
    }

    public abstract d_2 j(byte[] data, int size, boolean reset);
}
