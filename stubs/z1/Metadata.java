// Stand-in for ExoPlayer's Metadata: the timed metadata a player listener receives (a type only here).
package z1;

/**
 * Holds no entries, unlike ExoPlayer's Metadata.
 */
public final class Metadata {
}
