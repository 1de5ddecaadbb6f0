// Stand-in for ExoPlayer's HandlerWrapper (a type only here; a3.y_2 makes the messages).
package a3;

public interface l_2 {
}
