// Stand-in for ExoPlayer's one-argument consumer.
package a3;

public interface g_2 {
    void e(Object value);
}
