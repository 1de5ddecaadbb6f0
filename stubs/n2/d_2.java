// Stand-in for ExoPlayer's Subtitle: the decoded result of one subtitle sample.
package n2;

public interface d_2 {
}
