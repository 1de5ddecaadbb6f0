// Stand-in for ExoPlayer's DefaultExtractorsFactory (the player stand-in needs no extractors).
package n1;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
