// Stand-in for ExoPlayer's ExtractorsFactory (a type only here).
package n1;

public interface ExtractorsFactory {
}
