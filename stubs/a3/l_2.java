// Stand-in for ExoPlayer's HandlerWrapper: makes a message for the internal player.
package a3;

public interface l_2 {
    Object c(int what, Object obj);
}
