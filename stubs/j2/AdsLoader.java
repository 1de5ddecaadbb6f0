// Stand-in for ExoPlayer's ads loader interface (ads are not played by this project's player stand-in).
package j2;

public interface AdsLoader {
}
